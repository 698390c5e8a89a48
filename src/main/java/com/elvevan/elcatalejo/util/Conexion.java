package com.elvevan.elcatalejo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether a Wi-Fi or a mobile data network is connected.
 */
public class Conexion {

    public boolean conectadoWifi(Context context) {
        return conectado(context, ConnectivityManager.TYPE_WIFI);
    }

    public boolean conectadoDatos(Context context) {
        return conectado(context, ConnectivityManager.TYPE_MOBILE);
    }

    private boolean conectado(Context context, int tipo) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getNetworkInfo(tipo);
        return info != null && info.isConnected();
    }
}
