/*
 * Abstract base for take-away fragments. In onCreate it loads this gadget's currency and two
 * display flags from the content provider. It also hides the host's category picker. It reaches
 * the host's BottomBarController through BottomBarInteractionListener; when the host is not such a
 * listener, every helper returns null or does nothing. openCart(response, count) reports the
 * result of adding to the cart, and it sends the user either to this gadget's cart tab or to a new
 * TakeAwayActivity for the gadget the order belongs to.
 */
package com.lannoren.appmakerstorenative.gadgets.take_away;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.TakeAwayOrder;
import com.lannoren.appmakerstorenative.gadgets.BaseGadgetFragment;
import com.lannoren.appmakerstorenative.utils.CursorUtils;
import com.lannoren.appmakerstorenative.utils.Toaster;

public abstract class TakeAwayBaseFragment extends BaseGadgetFragment {

    /**
     * Filled in onCreate; it stays null when the settings query returns no row.
     */
    protected String currency;
    protected boolean showSubProducts;
    protected boolean showCategoryPhoto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getGadgetSettings();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up in the host layout; the null check covers hosts without the picker.
        View view = getActivity().findViewById(R.id.llCategoryPicker);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void getGadgetSettings(){
        // Only the first settings row for this gadget id is read; the cursor is closed even when
        // empty.
        Cursor cursorSettings = getActivity().getContentResolver().query(AppProvider.contentUriNoNotify("key_value_saveable"),null,"gadget_id = ? ",new String[]{String.valueOf(getGadgetId())},null);
        if(cursorSettings!=null){
            if(cursorSettings.moveToFirst()){
                DataStore.KeyValueSaveable.Result mSettings = new DataStore.KeyValueSaveable.Result(cursorSettings);
                try {
                    // A missing or malformed currency entry falls back to "USD"; the two boolean
                    // flags default to false if absent.
                    currency = ((DataStore.KeyValueSaveable) mSettings.get("currency").getAsChildrenObject().get("code")).getAsString();
                }catch (Exception e){
                    currency = "USD";
                }
                // The null check avoids calling getAsBoolean on a missing key, so an absent
                // setting means false.
                showSubProducts = mSettings.get("show_subproducts") != null && mSettings.get("show_subproducts").getAsBoolean();
                showCategoryPhoto = mSettings.get("show_photo_on_category_details_page") != null && mSettings.get("show_photo_on_category_details_page").getAsBoolean();
            }
            cursorSettings.close();
        }
    }

    /**
     * Returns null when the cursor is null or no gadget row has this id.
     */
    protected String getGadgetName(Activity activity, long gadgetId){
        String title=null;
        Cursor cursor = activity.getContentResolver().query(AppProvider.contentUriNoNotify("gadget"), new String[]{"title"}, "_id = ?", new String[]{String.valueOf(gadgetId)}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = CursorUtils.getString(cursor, "title");
            }
            cursor.close();
        }
        return title;
    }

    @Override
    public CursorLoader onCursorLoaderCreate(Context context, int id, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {

    }

    /**
     * Switches the host's bottom bar to the cart; this is a no-op outside a
     * BottomBarInteractionListener host.
     */
    protected void openCart(){
        if(getActivity() instanceof BottomBarController.BottomBarInteractionListener){
            ((BottomBarController.BottomBarInteractionListener)getActivity()).openFragmentById(R.id.btnCart);
        }
    }

    protected void openRootLevel(){
        if(getActivity() instanceof BottomBarController.BottomBarInteractionListener){
            ((BottomBarController.BottomBarInteractionListener)getActivity()).openFragmentById(R.id.btnProducts);
        }
    }

    // Current gadget if the order is tied to it, otherwise the first tied gadget; 0 if none
    protected long getTAGadgetIdToOpen(TakeAwayOrder response) {
        // For example, widgets [7, 3] with current gadget 3 gives 3; with current gadget 5 it
        // gives 7.
        return response != null && response.widgets != null && !response.widgets.isEmpty()?(response.widgets.contains(Long.valueOf(this.getGadgetId()))?this.getGadgetId():response.widgets.get(0).longValue()):0L;
    }

    /**
     * The badge updates are skipped silently when no controller is reachable.
     */
    protected void updateBadgeCounter(TakeAwayOrder response) {
        if(getBottomBarController()!=null){
            getBottomBarController().updateBadgeCount(response);
        }
    }

    protected void updateBadgeCounter(int countItemAdded) {
        if(getBottomBarController()!=null)
            getBottomBarController().updateBadgeCount(countItemAdded);
    }

    protected TakeAwayOrder getTakeAwayCartItemsResponse() {
        if(getBottomBarController()!=null){
            return getBottomBarController().getTakeAwayCartItemsResponse();
        }else return null;
    }

    /**
     * Shared lookup behind the badge and cart-response helpers.
     */
    protected BottomBarController getBottomBarController(){
        if(getActivity() instanceof BottomBarController.BottomBarInteractionListener){
            return ((BottomBarController.BottomBarInteractionListener)getActivity()).getBottomBarController();
        }else return null;
    }

    public void openCart(TakeAwayOrder response, final int deletedItemsCount) {

        // A missing or empty item list is treated as a failed add and only shows an error toast.
        if (response == null || response.items == null || response.items.isEmpty()) {
            Toaster.showError(getActivity(),getString(R.string.error_unable_add_products_to_cart));
            return;
        }

        final long tiedGadetId = getTAGadgetIdToOpen(response);
        // No tied gadget means there is no cart to open, so no dialog is shown.
        if (tiedGadetId == 0L) {
            return;
        }

        // The badge belongs to this gadget's cart, so it is updated only when the order is tied to
        // this gadget.
        final boolean isTiedToCurrentCart = tiedGadetId == getGadgetId();
        if (isTiedToCurrentCart)
            updateBadgeCounter(response);

        String successMessage = getString(R.string.take_away_add_to_cart_success);
        // For example, a count of 2 appends a line telling the user that some products are no
        // longer available.
        if (deletedItemsCount > 0){
            successMessage = successMessage + ".\n";
            successMessage = successMessage + getString(R.string.some_products_are_not_available_anymore);
        }

        new AlertDialog.Builder(getActivity())
                .setMessage(successMessage)
                .setPositiveButton(R.string.take_away_view_cart,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // For the same gadget the cart tab opens in place; otherwise a new
                                // activity is started for the tied gadget with the cart open.
                                if (isTiedToCurrentCart) {
                                    openCart();
                                } else {
                                    TakeAwayActivity.startFromCart(getActivity(),tiedGadetId,true);
                                }
                            }
                        })
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

}
