/*
 * Keeps the z-index drawing order and the extended touch areas for the children of one ViewGroup.
 * The owner keeps orderedCount and touchCount current through the add and remove calls, and calls
 * refresh after layout. refresh first sorts all children by z-index, recording each child's
 * original index in its LineLayoutParams, and then registers touch delegates for children whose
 * position type is above 1. resolveDrawingIndex maps each drawing slot back to an original index
 * through that sorted list. A touch registration is posted to the child's queue. It then reads the
 * child's hit rect, finds an ancestor through findTouchGroup and findHitGroup, and installs a
 * ChildTouchDelegate there, tracked per view in touchDelegates.
 */
package com.dorrobex.ui.touch;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.component.widget.view.ContainerView;
import com.dorrobex.engine.ui.component.layout.BaseLayout;
import com.dorrobex.layout.model.StyleHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 触摸区域管理器
 *
 */
final class HitAreaManager {

    /**
     * A single stateless comparator is shared by all instances.
     */
    private static final ViewOrderComparator viewOrder = new ViewOrderComparator();

    /**
     * 容器组件
     */
    private final ViewGroup container;

    /**
     * 存放被修改顺序的子view
     */
    private List<View> orderedChildren;

    /**
     * 存放加入触摸区域的view，View为key，TouchTarget为触摸区域值
     */
    private HashMap<View, TouchTarget> touchDelegates;

    /**
     * 被修改顺序的view数量
     */
    private int orderedCount = 0;

    /**
     * 被加入触摸区域的view数量
     */
    private int touchCount = 0;

    /**
     * 按z-index比较顺序
     */
    private static class ViewOrderComparator implements Comparator<View> {

        /**
         * Sorts by ascending z-index, so lower values draw first. For example, z-index 2 against 5
         * gives -3, so the child with 2 is drawn earlier.
         */
        public int compareByOrder(View view, View other) {
            StyleHolder viewStyle = BaseLayout.getStyleHolder(view);
            StyleHolder otherStyle = BaseLayout.getStyleHolder(other);
            return viewStyle.getZIndex() - otherStyle.getZIndex();
        }

        @Override
        public int compare(View lhs, View rhs) {
            return compareByOrder(lhs, rhs);
        }
    }

    HitAreaManager(ViewGroup container) {
        this.container = container;
        this.orderedChildren = new ArrayList<>();
        touchDelegates = new HashMap<>();
    }

    /**
     * 对应触摸区域对象
     */
    class TouchTarget {

        /**
         * 关联的View
         */
        final View view;

        /**
         * 子view的触摸代理
         */
        final ChildTouchDelegate delegate;

        /**
         * 关联的容器组件
         */
        final ViewGroup group;

        /**
         * 构造函数
         *
         * @param view     关联的View
         * @param group    关联的容器组件
         * @param delegate 加入触摸区域的子view的触摸区域
         */
        TouchTarget(View view, ViewGroup group, ChildTouchDelegate delegate) {
            this.view = view;
            this.delegate = delegate;
            this.group = group;
        }

        /**
         * Flags the delegate as removed and hands it back to the group. When the group is an
         * OrderedContainer, that call reaches MergedTouchDelegate.addDelegate, which takes removed
         * ChildTouchDelegates out of its list.
         */
        final void detach() {
            delegate.setRemoved(true);
            group.setTouchDelegate(delegate);
        }

        final void updateBounds(Rect bounds, int zIndex) {
            // Reuses the same delegate, changing its bounds and z-index in place.
            delegate.updateBounds(bounds, zIndex);
        }
    }

    /**
     * 根据指定的view的位置查找找到触摸范围内的最近的group
     *
     * @param view   指定的view
     * @param bounds View的bounds
     * @return 返回对应的最近的ViewGroup，不需要扩展触摸区域时返回null
     */
    static ViewGroup findTouchGroup(final View view, final Rect bounds) {
        // The parent is cast to ViewGroup.
        ViewGroup parent = (ViewGroup) view.getParent();

        if (parent != null) {
            // the parent's own rect, in the same (parent) coordinates as the child's hit rect
            Rect groupBounds = new Rect(0, 0, parent.getWidth(), parent.getHeight());

            // A group is searched only when the hit rect leaves the parent's area and the parent
            // does not clip. For example, in a 100x100 parent a rect of (-10,0,50,50) is not
            // contained, so the search runs. Note that findHitGroup offsets the caller's bounds.
            boolean restrict = groupBounds.contains(bounds);
            boolean clips = parent.getClipChildren();
            if (!restrict && !clips) {
                return findHitGroup(parent, bounds);
            }
        }

        return null;
    }

    /**
     * 更新touch delegate
     *
     * @param view       触摸的子view
     * @param unbind     是否解关联
     * @param zIndex     子view的z-index
     */
    private void updateTouchDelegate(final View view, boolean unbind, final int zIndex) {
        // Unbinding runs at once. It removes the map entry and detaches its delegate, if the view
        // had one.
        if (unbind) {
            TouchTarget target = touchDelegates.remove(view);
            if (target != null) {
                target.detach();
            }
        } else {
            // The lookup runs later from the view's message queue rather than inside the caller,
            // and then reads the current hit rect.
            view.post(new Runnable() {
                @Override
                public void run() {
                    Rect bounds = new Rect();
                    view.getHitRect(bounds);
                    ViewGroup touchGroup = findTouchGroup(view, bounds);
                    // With no group found, nothing is installed and any existing target stays as
                    // it was.
                    if (touchGroup != null) {
                        TouchTarget target = touchDelegates.get(view);
                        if (target == null) {
                            ChildTouchDelegate delegate = new ChildTouchDelegate(bounds, view, zIndex);
                            touchGroup.setTouchDelegate(delegate);
                            target = new TouchTarget(view, touchGroup, delegate);
                            touchDelegates.put(view, target);
                        } else {
                            // In the same group the delegate is updated in place. If the group
                            // changed, the old delegate is detached from its group and a new one
                            // is installed in the new group.
                            if (touchGroup == target.group) {
                                target.updateBounds(bounds, zIndex);
                            } else {
                                target.detach();
                                touchDelegates.remove(view);

                                ChildTouchDelegate delegate = new ChildTouchDelegate(bounds, view, zIndex);
                                touchGroup.setTouchDelegate(delegate);
                                target = new TouchTarget(view, touchGroup, delegate);
                                touchDelegates.put(view, target);
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * 查找命中最近的view
     *
     * @param view      起始的view
     * @param hitBounds 触摸区域的范围
     * @return 返回命中的ViewGroup
     */
    static ViewGroup findHitGroup(View view, Rect hitBounds) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // A null parent returns null.
        if (parent == null) {
            return parent;
        }

        // Moves hitBounds into the parent's coordinates, which changes the caller's Rect, so the
        // delegate gets bounds in the found group's coordinates. A ContainerView parent ends the
        // search. The walk goes up only while the rect still reaches above or left of the origin.
        hitBounds.offset(view.getLeft(), view.getTop());
        if (parent instanceof ContainerView) {//容器组件的话就直接返回
            return parent;
        }
        // For example, a rect at (-5,10,40,40) overflows left, so the parent is tested. If the
        // parent contains the rect or clips, the search stops there; otherwise it recurses with
        // the rect now in the parent's coordinates. A rect that overflows only right or bottom
        // returns the parent at once.
        if (hitBounds.left < 0 || hitBounds.top < 0) {
            Rect groupBounds = new Rect(0, 0, parent.getWidth(), parent.getHeight());

            boolean restrict = groupBounds.contains(hitBounds);
            boolean clips = parent.getClipChildren();
            if (restrict || clips) {
                return parent;
            }
            return findHitGroup(parent, hitBounds);
        }
        return parent;
    }

    /**
     * 对有序的子组件排列
     */
    private void sortOrderedChildren() {
        // The list is cleared even when nothing is ordered, so a stale list never reaches
        // mapDrawingIndex.
        orderedChildren.clear();
        if (!hasOrderedChildren()) {
            return;
        }
        final int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            ((BaseLayout.LineLayoutParams) child.getLayoutParams()).index = i;
            orderedChildren.add(child);
        }
        // Collections.sort is stable, so children with equal z-index keep their child order.
        Collections.sort(orderedChildren, viewOrder);
    }

    /**
     * 注册触摸代理
     */
    private void registerTouchChildren() {
        if (!hasTouchChildren()) {
            return;
        }
        final int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = container.getChildAt(i);
            StyleHolder styles = OrderedContainer.getStyleHolder(child);
            // Each refresh registers every such child again, and updateTouchDelegate reuses the
            // existing targets.
            if (styles.getPositionType() > 1) {
                updateTouchDelegate(child, false, styles.getZIndex());
            }
        }
    }

    /**
     * 按排序结果返回第index个绘制的child的原索引
     *
     * @param childCount   child个数
     * @param index        绘制序号
     * @return 要绘制的child的索引
     */
    private int mapDrawingIndex(int childCount, int index) {
        int mappedIndex;
        int orderedSize = orderedChildren.size();
        // An empty sorted list means drawing order equals child order.
        if (orderedSize == 0) {
            mappedIndex = index;
        } else {
            if (index < childCount && index < orderedSize) {
                BaseLayout.LineLayoutParams params;
                params = (BaseLayout.LineLayoutParams) orderedChildren.get(index).getLayoutParams();
                mappedIndex = params.index;
            } else {
                // An index past the sorted list or childCount maps to the last child. For example,
                // with three children sorted as z-indexes 5, 0 and 1, index 0 yields the original
                // index of the child with z-index 0.
                mappedIndex = childCount - 1;
            }
        }
        return mappedIndex;
    }

    /**
     * 更新子view的绘制顺序
     *
     * @param childCount 限制的child个数
     * @param index      原index
     * @return 要绘制的child的索引
     */
    final int resolveDrawingIndex(int childCount, int index) {
        // A zero counter skips the sorted list completely.
        if (!hasOrderedChildren()) {
            return index;
        }
        return mapDrawingIndex(childCount, index);
    }

    /**
     * 重新更新顺序
     */
    final void refresh() {
        // Sorting runs before touch registration, and both run each time this is called.
        sortOrderedChildren();
        registerTouchChildren();
    }

    /**
     * 添加一个控制顺序的child
     *
     * @param view 被添加的child
     */
    final void addOrderedChild(View view) {
        // Only the counter changes, because refresh rebuilds the sorted list from all children.
        ++orderedCount;
    }

    /**
     * 移除一个控制顺序的child
     *
     * @param view 被移除的child
     */
    final void removeOrderedChild(View view) {
        --orderedCount;
        // The counter goes down and the view leaves the sorted list at once, before the next
        // refresh.
        orderedChildren.remove(view);
    }

    /**
     * @return 使否有加入顺序控制列表的child
     */
    final boolean hasOrderedChildren() {
        return orderedCount > 0;
    }

    /**
     * 添加一个控制触摸区域的child
     *
     * @param child 被添加的child
     */
    final void addTouchChild(View child) {
        ++touchCount;
    }

    /**
     * @return 是否有加入触摸区域控制列表的child
     */
    final boolean hasTouchChildren() {
        return touchCount > 0;
    }

    /**
     * 移除一个控制触摸区域的child
     *
     * @param view 被移除的child
     */
    final void removeTouchChild(View view) {
        --touchCount;
        // Unbinding removes the view's target and detaches its delegate immediately.
        updateTouchDelegate(view, true, 0);
    }
}
