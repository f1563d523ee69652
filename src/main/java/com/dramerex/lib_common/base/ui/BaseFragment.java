/*
 * Base fragment that wraps the subclass layout in a FrameLayout with a centred ProgressBar above
 * it. Subclasses build views in initUi and start requests in loadData. Both run in onViewCreated,
 * so they run again each time the view is recreated.
 */
package com.dramerex.lib_common.base.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Inflates getLayoutId() under a loading indicator, then runs initUi() and loadData() once the
 * view exists.
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;
    private ProgressBar loadingView;

    protected abstract int getLayoutId();

    protected abstract void initUi();

    protected abstract void loadData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // Inflated with the frame as parent for layout params but not attached, then added
        // explicitly.
        rootView = inflater.inflate(getLayoutId(), frame, false);
        frame.addView(rootView);
        // Added after the content so it draws on top; hidden until showLoadingView.
        loadingView = new ProgressBar(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi();
        loadData();
    }

    /**
     * Returns the inflated layout, not the wrapping frame that the fragment's view holds.
     */
    public View getRootView() {
        return rootView;
    }

    protected void showLoadingView() {
        // Does nothing before onCreateView has run.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void dismissLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
