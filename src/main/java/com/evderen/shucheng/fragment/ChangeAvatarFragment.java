/*
 * Offers three buttons. Taking a photo and picking an image each start an outside activity under
 * one request code, and the result comes back through onActivityResult, which copies the returned
 * intent onto the host activity's result and finishes it. The cancel button, or any other clicked
 * view, finishes the host with no result set.
 */
package com.evderen.shucheng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evderen.shucheng.R;

/**
 * 更换头像: takes a photo or picks one from the gallery and hands the picture back to the screen
 * that opened {@link com.evderen.shucheng.activity.ChangeAvatarActivity}.
 */
public class ChangeAvatarFragment extends Fragment implements View.OnClickListener {

    /**
     * One code serves both the camera and the gallery, since the returned intent is passed on
     * unchanged either way.
     */
    private static final int REQUEST_PICTURE = 1;

    public static ChangeAvatarFragment newInstance() {
        return new ChangeAvatarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_change_avatar, container, false);
        v.findViewById(R.id.change_avatar_take_photo).setOnClickListener(this);
        v.findViewById(R.id.change_avatar_pick_photo).setOnClickListener(this);
        v.findViewById(R.id.change_avatar_cancle).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_avatar_take_photo:
                pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
                break;
            case R.id.change_avatar_pick_photo:
                pick(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
                break;
            default:
                getActivity().finish();
                break;
        }
    }

    private void pick(Intent intent) {
        try {
            startActivityForResult(intent, REQUEST_PICTURE);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "您的设备不支持此功能！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves this page open so the user can try again; only a
        // successful one ends it and returns the data.
        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }
}
