package com.lannoren.appmakerstorenative.fragments;

import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;

/**
 * Implemented by the hosts that open a gadget by its key and id.
 */
public interface OnGadgetFragmentInteractionListener {
    void onNewGadgetSelected(String key, long id);

    /**
     * The host receives the resolver so it can forward the location settings dialog's result.
     */
    void onLocationSettingsResolverSet(LocationSettingsApiResolver locationSettingsResolver);
}
