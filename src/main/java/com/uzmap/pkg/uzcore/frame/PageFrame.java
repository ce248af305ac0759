package com.uzmap.pkg.uzcore.frame;

import android.content.Context;
import android.view.View;

/** The plain page frame the host shows a page in: a LoadingView whose content the host sets. */
public class PageFrame extends LoadingView {

    public PageFrame(Context context) {
        super(context);
    }

    @Override
    public void addContentView(View page) {
        super.addContentView(page);
    }
}
