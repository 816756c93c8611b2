/*
 * Shows a support-library DialogFragment with no frame, styled by dialog_fragment_style, whose
 * content is inflated from the dialogfragment layout.
 */
package com.evderen.shucheng.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evderen.shucheng.R;

public class CustomDialogFragment extends DialogFragment
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle must be called before the fragment's dialog is created for the style to take
        // effect, which is why it sits in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.dialog_fragment_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to its
        // container itself.
        View contentView = inflater.inflate(R.layout.dialogfragment, container, false);
        return contentView;
    }

}
