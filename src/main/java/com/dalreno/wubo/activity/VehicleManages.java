/*
 * Lists the car codes of the user's bound vehicles, taken from the app-wide PlateBean held by
 * MyApplication. The footer opens LicenseInfo to add a vehicle. A row tap opens VehicleInfo with
 * that row's record, and the delete icon asks for confirmation before unbinding. Unbinding and
 * returning to the screen (onRestart) both reload the list from the server, store it back in
 * MyApplication and redraw. data holds only car codes, in the same order as plateBean.getData(),
 * so one row index picks the same vehicle from either list.
 */
package com.dalreno.wubo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.PlateBean;
import com.dalreno.wubo.common.HttpManager;
import com.dalreno.wubo.request.PlateReqImp;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆管理
 */
public class VehicleManages extends BaseActivity {


    private ListView listView;
    /**
     * Car codes shown by the adapter, kept in the same order as plateBean.getData().
     */
    private List<String> data;
    private Myadapter adapter;
    private View footerView;
    private Intent intent;
    /**
     * The record list that rows are opened from. It must stay in step with data, or a row opens
     * the wrong vehicle.
     */
    private PlateBean plateBean;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_vehicle_manages);
    }

    @Override
    protected void find() {
        listView = (ListView) findViewById(R.id.lv_vehicle_lists);

    }

    @Override
    protected void init() {
        data = new ArrayList<>();
        adapter = new Myadapter();
        footerView = View.inflate(this, R.layout.item_footer_vehicle_manages, null);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        // The first draw uses the cached bean, without a server request.
        plateBean = MyApplication.application.getCurPlateBean();
        showPlate(plateBean);
    }

    @Override
    protected void setListener() {
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(VehicleManages.this, LicenseInfo.class);
                startActivity(intent);
            }
        });
    }

    public void back(View view) {
        this.finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from LicenseInfo or VehicleInfo fetches a fresh list, so added or edited
        // vehicles show up.
        appGetPlate();
    }

    /**
     * 填充车牌
     */
    private void showPlate(PlateBean plateBean) {
        // The list is cleared first, so a null bean or null list leaves an empty list instead of
        // stale rows.
        data.clear();
        if (plateBean == null || plateBean.getData() == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        for (int i = 0; i < plateBean.getData().size(); i++) {
            data.add(plateBean.getData().get(i).getCar_code());
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * 解绑车牌
     */
    private void delPlate(final String carCode) {
        // The first argument "2" goes with an unbind request. Failures show the server's message,
        // and no network-error listener is given.
        PlateReqImp.getInstance().reqBindcar("2", carCode, new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String json) {
                Toast.makeText(VehicleManages.this,"删除成功",Toast.LENGTH_SHORT).show();
                // On success the list is fetched again instead of removing the row locally.
                appGetPlate();
            }
        }, new HttpManager.OnFailListener() {
            @Override
            public void onFail(String errormsg) {
                Toast.makeText(VehicleManages.this,errormsg,Toast.LENGTH_SHORT).show();
            }
        }, null);
    }
    /**
     * 获取车牌
     */
    private void appGetPlate() {
        // Only success is handled. On failure or a network error the list shown and the cached
        // bean stay as they were.
        PlateReqImp.getInstance().reqReadBindcar(new HttpManager.OnSuccessListener() {
            @Override
            public void onSuccess(String json) {
                // The parsed bean is stored app-wide before it is read back, so other screens see
                // the same list.
                MyApplication.application.setCurPlateBean(new Gson().fromJson(json, PlateBean.class));
                plateBean = MyApplication.application.getCurPlateBean();
                showPlate(plateBean);
            }
        }, null, null);
    }

    /**
     * 删除车牌提示
     */
    private void showDialog(final String carCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.setMessage("是否确认删除车牌："+carCode+"?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // delPlate runs before the dialog closes. The unbind only goes out after
                        // the user confirms.
                        delPlate(carCode);
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
    public static class ViewHolder {
        /**
         * Caches one row's views in the row's tag, so a recycled row skips the findViewById calls.
         */
        TextView tv_licence;
        ImageView del;
        RelativeLayout gotoLicenseInfo;
    }

    public class Myadapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when data is null, so getView is never called on a null list. The footer
            // is not counted here.
            return (data == null || data.size() == 0) ? 0 : data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(VehicleManages.this, R.layout.item_vehicle, null);
                viewHolder.tv_licence = (TextView) view.findViewById(R.id.tv_licence);
                viewHolder.del = (ImageView) view.findViewById(R.id.iv_del);
                viewHolder.gotoLicenseInfo = (RelativeLayout) view.findViewById(R.id.goto_license_info);
                view.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) view.getTag();
            }

            // The delete icon keeps a link to its row's TextView, not a fixed string. A click
            // reads the code shown at that moment, which stays right after the row is reused.
            viewHolder.del.setTag(viewHolder.tv_licence);
            viewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView tag = (TextView) view.getTag();
                    String carCode = tag.getText().toString();
                    showDialog(carCode);
                }
            });
            // Listeners are set on every bind because a reused row may now show a different
            // position i.
            viewHolder.gotoLicenseInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    intent = new Intent(VehicleManages.this, VehicleInfo.class);
                    // Reads position i from plateBean, which relies on it being in the same order
                    // as data.
                    intent.putExtra("license",plateBean.getData().get(i));
                    startActivity(intent);

                }
            });
            viewHolder.tv_licence.setText(data.get(i));
            return view;
        }
    }
}
