/*
 * Dialog that lists Wi-Fi scan results by SSID and hands the chosen network to a listener.
 * getInstance reuses one static dialog and swaps in the static result list, and onCreateView
 * builds the list from that data. On a tap, a saved configuration for that SSID is sent if
 * WifiUtils finds one. Otherwise the bare SSID string is sent.
 */
package com.meldelin.app.ivyplug;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.meldelin.app.ivyplug.tools.WifiUtils;

import java.util.ArrayList;
import java.util.List;

public class IVY24GWifiDialog extends DialogFragment implements
        AdapterView.OnItemClickListener {

    private static IVY24GWifiDialog mInstance;

    /**
     * Shared by all callers; each getInstance call replaces it, so the list shown is whatever was
     * passed last.
     */
    private static List<ScanResult> data;

    private ListView mListView;

    private Listener mListener;

    private WifiUtils mWifiUtils;

    public static IVY24GWifiDialog getInstance(List<ScanResult> data) {
        if (mInstance == null) {
            mInstance = new IVY24GWifiDialog();
        }
        IVY24GWifiDialog.data = data;
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mListView = new ListView(getActivity());
        List<String> data2 = new ArrayList<String>();

        // A null list is turned into an empty one, so the dialog shows with no rows instead of
        // failing.
        if (data == null) {
            data = new ArrayList<ScanResult>();
        }

        // Row positions match indices in data one to one, which onItemClick relies on.
        for (ScanResult scanResult : data) {
            data2.add(scanResult.SSID);
        }

        getDialog().setTitle("Please Select Wifi");
        ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(),
                R.layout.wifi_item, R.id.tv, data2);
        mListView.setAdapter(aa);
        mListView.setOnItemClickListener(this);

        return mListView;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        // Created here, after onCreateView and before any item can be tapped.
        mWifiUtils = new WifiUtils(getActivity());
        super.onActivityCreated(arg0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ScanResult scanResult = data.get(position);
        WifiConfiguration wifiConfig = mWifiUtils.isExsits(scanResult.SSID);
        dismiss();

        if (mListener != null) {
            // The Object parameter carries either a WifiConfiguration or a String, so the receiver
            // must check the type.
            if (wifiConfig != null) {
                mListener.connect24GWifi(wifiConfig);
            } else {
                mListener.connect24GWifi(WifiUtils
                        .removeSSIDQuotes(scanResult.SSID));
            }
        }

    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void connect24GWifi(Object wifi);
    }

}
