/*
 * Lets the user pick a location by keyword, from their search history or through a province and
 * city picker, and hands it back to the calling screen. The calling intent supplies a city code, a
 * city name and a lot type. Each text change sends an AMap Inputtips request scoped to that city
 * code, and the asynchronous callback refills the shared result list that PosListAdapter shows.
 * Tapping a result or a history entry sets curPoint and calls backmap, which packs the point, the
 * endpoint path and the sort type into the same intent as the result. Chosen results are saved per
 * logged-in user through PosHistoryDao.
 */
package com.dalreno.wubo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dalreno.wubo.MyApplication;
import com.dalreno.wubo.R;
import com.dalreno.wubo.adapter.LeftAdapter;
import com.dalreno.wubo.adapter.PosListAdapter;
import com.dalreno.wubo.adapter.RightAdapter;
import com.dalreno.wubo.base.BaseActivity;
import com.dalreno.wubo.bean.CityBean;
import com.dalreno.wubo.bean.GarageBean;
import com.dalreno.wubo.bean.ProvinceBean;
import com.dalreno.wubo.bean.SearchBean;
import com.dalreno.wubo.database.bean.PosHistoryBean;
import com.dalreno.wubo.database.dao.PosHistoryDao;
import com.dalreno.wubo.dialog.popup.SecMenuPopup;
import com.dalreno.wubo.event.OnItemClickCallBack;
import com.dalreno.wubo.view.CustomSpinner;
import com.dalreno.wubo.view.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchGarage extends BaseActivity implements View.OnClickListener {
    private XRecyclerView positionList;// 搜寻的结果集
    private EditText input;// 搜寻的关键词
    private PosListAdapter adapter;

    private CustomSpinner cs_city;
    private CustomSpinner cs_select;
    private CustomSpinner cs_sort;

    private SecMenuPopup secMenuPopup;// 城市选择器

    private Intent intentfromNG;// 上一页面的输入省地市区

    /**
     * Holds only tips that carry a point. Adapter click positions index into this list, so it must
     * stay the list last passed to adapter.setData.
     */
    private List<SearchBean> data = new ArrayList<>();

    private String inputStr;// 输入的关键词

    private GarageBean curGarageBean;

    private Inputtips inputtips;// 搜索类
    private LatLonPoint curPoint;// 选中的点位
    private ImageView iv_search;
    private String park_type = "0";
    private String type = "0";// 排序方式 0距离优先
    /**
     * The endpoint path handed back to the caller. init replaces it according to the incoming lot
     * type, and it changes again whenever cs_select changes.
     */
    private String path = "https://app.parking.example/v1/read_gpspark.php";
    /**
     * Also scopes every tip request. freshDataUI replaces it when a city is picked.
     */
    private String adCode = "";// 城市ID
    private String city;
    /**
     * Built at construction with this activity as context. History reads, inserts, time updates
     * and deletes all share it.
     */
    private PosHistoryDao posHistoryDao = new PosHistoryDao(this);
    private ArrayList<CityBean> cities;
    private String[] selects = { "全部车场" };
    private String[] sorts = { "距离优先", "价格优先" };
    private ArrayList list;
    /**
     * Must match what adapter.setHisData last received, because history click and delete positions
     * index into it.
     */
    private List<PosHistoryBean> historyList;

    @Override
    protected void onDestroy() {
        // Closes DBUtil's database, which the city picker reads its provinces and cities from.
        super.onDestroy();
        DBUtil.closeDatabase();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_search_garage);
    }

    @Override
    protected void find() {
        positionList = (XRecyclerView) findViewById(R.id.lv_garagelist);
        input = (EditText) findViewById(R.id.et_search);
        cs_city = (CustomSpinner) findViewById(R.id.cs_city);
        cs_select = (CustomSpinner) findViewById(R.id.cs_select);
        cs_sort = (CustomSpinner) findViewById(R.id.cs_sort);
        iv_search = (ImageView) findViewById(R.id.iv_search);
    }

    @Override
    protected void init() {
        intentfromNG = getIntent();
        // This local array shadows the data field, which is why the tip callback reaches the field
        // through SearchGarage.this. Index 0 is the city code, 1 the display name and 2 the lot
        // type as a numeric string.
        String data[] = this.intentfromNG.getStringArrayExtra("city");
        adCode = data[0];
        city = data[1];
        cs_city.setText(city);
        String select = data[2];// 1长租车 0临租车
        // The branches differ only in path: the rent value selects the rent endpoint, and any
        // other value selects the regular one.
        if (select.equals(NearGarage.RENT_SEARCH)) {
            cs_select.setText(selects[Integer.parseInt(select)]);
            path = "https://app.parking.example/v1/read_gpspark_rent.php";
        } else {
            cs_select.setText(selects[Integer.parseInt(select)]);
            path = "https://app.parking.example/v1/read_gpspark.php";
        }

        // Sorting starts at index 0, which matches the initial type "0".
        cs_sort.setText(sorts[0]);
        createSortPop();
        createSelPop();

        positionList
                .setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new PosListAdapter(this);
        positionList.setAdapter(adapter);
        // History is loaded before any search, so the list shows past picks until the first tips
        // arrive.
        historyList = getHisData();
        adapter.setHisData(historyList);
        inputtips = new Inputtips(this, new Inputtips.InputtipsListener() {// 输入提示结果的回调,i:错误码

                    @Override
                    public void onGetInputtips(List<Tip> tipList, int i) {
                        // Each callback replaces the earlier results rather than appending to
                        // them. Tips without a point are skipped because backmap needs
                        // coordinates.
                        SearchGarage.this.data.clear();
                        for (int j = 0; j < tipList.size(); j++) {
                            LatLonPoint point = tipList.get(j).getPoint();
                            if (point != null) {
                                SearchBean searchBean = new SearchBean();
                                searchBean.setName(tipList.get(j).getName());
                                searchBean.setAddress(tipList.get(j).getAddress());
                                searchBean.setPoint(point);
                                SearchGarage.this.data.add(searchBean);
                            }
                        }
                        adapter.setData(SearchGarage.this.data);
                    }
                });
    }

    /**
     * Needs a logged-in user, since the id comes from the application's login bean; history is
     * therefore kept per user.
     */
    private List<PosHistoryBean> getHisData() {
        int ui_id = MyApplication.application.getLoginBean().getData().getUi_id();
        return posHistoryDao.getDataByUserId(ui_id);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(new PosListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Reads from data, so the clicked position must refer to the current tip list.
                curPoint = data.get(position).getPoint();
                PosHistoryBean bean = new PosHistoryBean();
                bean.setUi_id(MyApplication.application.getLoginBean().getData().getUi_id());
                bean.setName(data.get(position).getName());
                bean.setAddress(data.get(position).getAddress());
                bean.setLat(data.get(position).getPoint().getLatitude());
                bean.setLng(data.get(position).getPoint().getLongitude());
                // Every chosen tip is stored as a new history row before returning. Duplicates are
                // not checked here.
                posHistoryDao.add(bean);
                backmap();
            }
        });
        adapter.setOnHisItemClickListener(new PosListAdapter.OnHisItemClickListener() {
            @Override
            public void onItemClick(int position) {
                curPoint =
                        new LatLonPoint(historyList.get(position).getLat(), historyList
                                .get(position).getLng());
                // Refreshes the stored entry's time instead of adding a row, then returns its
                // saved coordinates.
                posHistoryDao.updateTime(historyList.get(position));
                backmap();
            }

            @Override
            public void onHisDelItemClick(final int id) {
                new AlertDialog.Builder(SearchGarage.this).setTitle("确认删除？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After the delete by id, history is reloaded from the database
                                // and bound again so that positions keep matching historyList.
                                posHistoryDao.delDataById(id);
                                historyList = getHisData();
                                adapter.setHisData(historyList);
                            }
                        }).setNegativeButton("取消", null).create().show();
            }
        });

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor still perform its default action once the
                // keyboard is hidden.
                hideKeyboard();
                return false;
            }
        });

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A request goes out on every change, scoped to adCode. Results arrive in the
                // Inputtips callback, which clears and rebuilds data.
                inputStr = s.toString();
                try {
                    inputtips.requestInputtips(inputStr, adCode);
                } catch (AMapException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cs_city.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        // Refresh and load-more complete at once, so the list never pages; results come only from
        // the tip callback.
        positionList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                positionList.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                positionList.loadMoreComplete();
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) input.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // Uses the focused view's window token to hide the soft keyboard.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 点击事件的回调
     * 
     * @param view
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cs_city:
                createPopupWindow();
                break;
            case R.id.iv_search:
                try {
                    // Sends the current text again for the current adCode. Picking a city does not
                    // start a request on its own, so this is the way to search the new city.
                    inputtips.requestInputtips(input.getText().toString(), adCode);
                } catch (AMapException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    private void createSortPop() {
        cs_sort.setData(sorts);
        cs_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 1 (price first) sets type "1", and any other index sets "0" (distance
                // first). The value reaches the caller only through backmap.
                if (i == 1) {
                    type = "1";
                } else {
                    type = "0";
                }

                cs_sort.setText(sorts[i]);
            }
        });
    }


    private void createSelPop() {
        cs_select.setData(selects);
        cs_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 1 selects the rent endpoint, and any other index selects the regular one.
                if (i == 1) {
                    path = "https://app.parking.example/v1/read_gpspark_rent.php";
                } else {
                    path = "https://app.parking.example/v1/read_gpspark.php";
                }

                cs_select.setText(selects[i]);
            }
        });
    }

    private void createPopupWindow() {
        // The popup and its adapters are built once and then reused, so the province list is read
        // from DBUtil only on the first open.
        if (secMenuPopup != null) {
            secMenuPopup.showPopupWindow();
        } else {
            secMenuPopup = new SecMenuPopup(this);
            final LeftAdapter mainAdapter = new LeftAdapter(this);

            list = DBUtil.getProvince();
            mainAdapter.setList(list);

            secMenuPopup.setMainAdapter(mainAdapter);

            final RightAdapter secAdapter = new RightAdapter(this);
            secMenuPopup.setSecAdapter(secAdapter);
            secMenuPopup.setOnMainItemListener(new OnItemClickCallBack() {
                @Override
                public void onSelect(int position) {
                    // A province tap loads its cities into the shared cities field, which the
                    // second-level listener reads. A city tap therefore assumes a province was
                    // chosen first.
                    cities = DBUtil.getCity(((ProvinceBean) list.get(position)).getProvinceID());
                    secAdapter.setList(cities);
                }
            });
            secMenuPopup.setOnSecItemListener(new OnItemClickCallBack() {
                @Override
                public void onSelect(int position) {
                    CityBean cityBean = cities.get(position);
                    secMenuPopup.dismiss();
                    freshDataUI(cityBean);
                }
            });
            secMenuPopup.showPopupWindow();
        }
    }

    /**
     * Changes only the city code and label. Existing results stay until the next request.
     */
    private void freshDataUI(CityBean cityBean) {
        adCode = cityBean.getCityID();
        cs_city.setText(cityBean.getCity());
    }

    /**
     * The caller gets, under "data", a list in fixed order: LatLng at index 0, endpoint path at 1,
     * sort type at 2, with result code 1000. The incoming intent is reused, so its original extras
     * come back too.
     */
    public void backmap() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new LatLng(curPoint.getLatitude(), curPoint.getLongitude()));
        arrayList.add(path);
        arrayList.add(type);
        intentfromNG.putExtra("data", arrayList);
        setResult(1000, intentfromNG);
        finish();
    }


}
