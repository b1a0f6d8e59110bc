// Stand-in for the AMap search SDK's Inputtips (old API): searches the stand-in's place table for names that
// contain the keyword, in the given city, and answers on the main thread with code 1000.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.ServiceTables;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public Inputtips(Context context, InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtips(String keyword, String city) throws AMapException {
        if (keyword == null || keyword.trim().isEmpty()) {
            throw new AMapException("无效的参数 - IllegalArgumentException");
        }
        final String key = keyword.trim().toLowerCase();
        final List<Tip> tips = new ArrayList<>();
        for (ServiceTables.Place p : ServiceTables.places()) {
            if (p.name.toLowerCase().contains(key) && ServiceTables.inCity(p, city)) {
                tips.add(new Tip(p.name, p.address, p.adcode, p.point));
            }
        }
        main.post(() -> listener.onGetInputtips(tips, 1000));
    }
}
