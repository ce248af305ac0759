/*
 * A BaseLayout whose children can be drawn by z-index and can take touches outside their parent's
 * bounds. The hierarchy listener reports children with a nonzero z-index, or a position type above
 * 1, to a HitAreaManager. onLayout calls refresh so that order and touch areas are rebuilt after
 * each layout. getChildDrawingOrder asks the manager for each drawing slot. setTouchDelegate
 * gathers every delegate it receives into one MergedTouchDelegate, created on the first call.
 */
package com.dorrobex.ui.touch;

import android.content.Context;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.ui.ComponentContext;
import com.dorrobex.ui.style.ViewUtils;
import com.dorrobex.engine.ui.component.layout.BaseLayout;
import com.dorrobex.layout.model.StyleHolder;

/**
 * 扩展组件，允许修改Child绘制顺序
 */
public class OrderedContainer extends BaseLayout {

    /**
     * 修改顺序辅助类
     */
    private HitAreaManager hitAreaManager;
    private MergedTouchDelegate touchDelegate;

    /**
     * 层次监听器，在child增减时使用HitAreaManager更新对应的处理
     */
    private class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            StyleHolder styles = getStyleHolder(child);
            // A nonzero z-index counts toward drawing order, and a position type above 1 counts
            // toward touch areas. One child can count toward both.
            if (styles.getZIndex() != 0) {
                hitAreaManager.addOrderedChild(child);
            }
            if (styles.getPositionType() > 1) {
                hitAreaManager.addTouchChild(child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            StyleHolder styles = getStyleHolder(child);
            // Removal reads the child's style again and reverses the matching counters.
            if (styles.getZIndex() != 0) {
                hitAreaManager.removeOrderedChild(child);
            }
            if (styles.getPositionType() > 1) {
                hitAreaManager.removeTouchChild(child);
            }
        }
    }

    /**
     * 构造函数
     *
     * @param context Android上下文
     */
    public OrderedContainer(Context context) {
        super(context);
        initialize();
    }

    /**
     * 构造函数
     *
     * @param context apicloud组件上下文
     */
    public OrderedContainer(ComponentContext context) {
        super(context);
        initialize();
    }

    /**
     * 初始化，关闭子view裁剪和触摸聚焦，允许修改顺序，设置hierarchy层次监听器
     */
    private void initialize() {
        // With clipping off, children can draw outside the container, and findTouchGroup then
        // searches for a touch group above it.
        setClipChildren(false);
        setFocusableInTouchMode(false);
        // Without this, Android does not consult getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
        hitAreaManager = new HitAreaManager(this);
        setOnHierarchyChangeListener(new HierarchyListener());
    }

    /**
     * 添加child
     *
     * @param child  child
     * @param index  索引
     * @param params 布局参数
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children without an id get a generated one before they are added.
        if (child.getId() == View.NO_ID) {
            child.setId(View.generateViewId());
        }
        super.addView(child, index, params);
        // An enabled child takes the container's enabled state, and a disabled child stays
        // disabled.
        if (child.isEnabled()) {
            child.setEnabled(isEnabled());
        }
    }

    /**
     * 更新child的绘制顺序
     *
     * @param childCount 限制的child个数
     * @param index      原index
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        return hitAreaManager.resolveDrawingIndex(childCount, index);
    }

    /**
     * 布局变化完成事件
     *
     * @param changed 是否有改变
     * @param l       left
     * @param t       top
     * @param r       right
     * @param b       bottom
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Refresh runs after the children are positioned, so the sort and the hit rects see the
        // new layout.
        hitAreaManager.refresh();
    }

    /**
     * 请求提交布局
     */
    @Override
    public void requestLayout() {
        ViewUtils.onRequestLayout(this);
        super.requestLayout();
    }

    /**
     * 设置触摸代理
     *
     * @param delegate 触摸代理
     */
    @Override
    public void setTouchDelegate(TouchDelegate delegate) {
        // The merged delegate is created and installed once. Later calls, including detaches that
        // pass removed delegates, go into addDelegate, and a null delegate adds nothing.
        if (touchDelegate == null) {
            touchDelegate = new MergedTouchDelegate(this);
            super.setTouchDelegate(touchDelegate);
        }
        touchDelegate.addDelegate(delegate);
    }

    @Override
    public String toString() {
        return "[container]";
    }
}
