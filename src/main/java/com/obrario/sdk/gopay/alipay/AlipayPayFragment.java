/*
 * Inflates the layout named pay_main, found by name at run time through ResourceUtil, as this
 * fragment's screen.
 */
package com.obrario.sdk.gopay.alipay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrario.sdk.util.ResourceUtil;

/**
 *  ============================
 *  支付宝：
 *      界面
 *  ============================
 * */
public final class AlipayPayFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ResourceUtil.getResId(
                getActivity().getApplication(), "layout", "pay_main"),
                container, false);
    }

}
