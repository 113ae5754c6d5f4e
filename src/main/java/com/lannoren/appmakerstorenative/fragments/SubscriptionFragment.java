package com.lannoren.appmakerstorenative.fragments;

import android.support.v4.app.Fragment;

/**
 * Headless fragment that MainActivity adds on a fresh start and forwards its activity results to.
 */
public class SubscriptionFragment extends Fragment {
}
