/*
 * Base fragment that owns one Realm instance for its own lifetime. It also switches between
 * progress, empty and main views found in its layout, and between a loading overlay found in the
 * host activity. The Realm is opened in onCreate and closed in onDestroy. The three fragment views
 * are looked up in onViewCreated, and the activity overlay in onActivityCreated, so the show and
 * hide methods do nothing until those callbacks have run. Each view is null-checked, so layouts
 * may leave any of them out.
 */
package com.lannoren.appmakerstorenative;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;

import io.realm.Realm;

public class BaseAppFragment extends Fragment{
    private Realm mRealm;

    /**
     * Lets subclasses reach the host's request manager. It throws IllegalStateException when the
     * fragment is detached or the host is not a BaseAppActivity.
     */
    protected AppSpiceManager getSpiceManager() {
        FragmentActivity activity = getActivity();
        if (activity==null || !(activity instanceof BaseAppActivity)) {
            throw new IllegalStateException("If you call getSpiceManager(), parent activity should extend BaseAppActivity");
        }
        return ((BaseAppActivity)activity).getSpiceManager();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealm = Realm.getDefaultInstance();
    }

    /**
     * Returns null before onCreate has run. It must not be used after onDestroy, because the
     * instance is closed there.
     */
    public Realm getRealm() {
        return mRealm;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgress = (ProgressBar) view.findViewById(android.R.id.progress);
        mEmptyView = view.findViewById(android.R.id.empty);
        mMainView = view.findViewById(R.id.container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The overlay lives in the activity's layout rather than the fragment's, so it is only
        // reachable once the activity exists. If the activity has no such view, it stays null.
        pbContainer = (FrameLayout) getActivity().findViewById(R.id.progressBarContainer);
    }

    public void setLoadingEnabled(boolean isEnabled) {
        if (pbContainer != null) {
            if (isEnabled) {
                pbContainer.setVisibility(View.VISIBLE);
            }else {
                pbContainer.setVisibility(View.GONE);
            }
        }
    }

    public boolean isLoadingEnabled() {
        // Reports false when the activity has no overlay container, whatever setLoadingEnabled was
        // asked to do.
        return pbContainer != null && pbContainer.getVisibility()==View.VISIBLE;
    }

    private ProgressBar mProgress;
    private View mEmptyView;
    private View mMainView;
    private FrameLayout pbContainer;

    /**
     * Hides the main content and shows the spinner. The empty view is only hidden when a main view
     * is also present.
     */
    public void startProgress() {
        if (mMainView != null) {
            mMainView.setVisibility(View.GONE);
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }

        if (mProgress != null)
            mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Ends loading by showing either the empty view or the main view, never both. For example,
     * stopProgress(true) gives main GONE, empty VISIBLE and progress GONE.
     */
    public void stopProgress(boolean isEmpty) {
        if (mMainView != null) {
            mMainView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            if (mEmptyView != null) {
                mEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        }
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRealm != null) {
            mRealm.close();
        }
    }

    /**
     * Casts without checking, so the host activity must be an AppCompatActivity.
     */
    protected AppCompatActivity getSupportActivity() {
        return ((AppCompatActivity)getActivity());
    }
}
