/*
 * A dialog whose whole content is an ImageView loading the QR code URL from the arguments.
 * setAdjustViewBounds keeps the image's aspect ratio when it is scaled to fit.
 */
package com.lannoren.appmakerstorenative.gadgets.employees;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannoren.appmakerstorenative.utils.Glider;

/**
 * Dialog with the employee's QR code image, from the "qr_code_original" argument (a URL).
 */
public class EmployeesQrcode extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        // The fragment must be created with arguments; getArguments() is null otherwise.
        Glider.show(getActivity(), getArguments().getString("qr_code_original"), imageView);
        return imageView;
    }
}
