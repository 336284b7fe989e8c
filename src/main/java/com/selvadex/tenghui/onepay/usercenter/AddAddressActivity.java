/*
 * Screen for adding or editing a delivery address. initData asks for a verification code, reads
 * the user id from shared preferences and requests the province tree. Each reply comes back to
 * onSuccess or onFailure, which branch on the request's tag string. The province, city and region
 * are picked from dialogs. Each dialog is backed by a list of single-key "name" maps, and the
 * picks are tracked through provinceIndex and cityIndex. Saving checks the form and then posts it
 * with a digest of the current code. Deleting waits for a fresh code: when deleteAfterVerify is
 * set, the next code reply starts the delete request.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.ReceivedCommodityAddress;
import com.selvadex.tenghui.onepay.util.DigestFactory;
import com.selvadex.tenghui.onepay.usercenter.bean.Area;
import com.selvadex.tenghui.onepay.usercenter.bean.City;
import com.selvadex.tenghui.onepay.usercenter.bean.Province;
import com.selvadex.tenghui.onepay.util.SharedPreferencesUtil;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private EditText nameInput;
    private EditText phoneInput;
    private TextView provinceText;
    TextView cityText;
    TextView regionText;
    private EditText detailInput;
    private CheckBox defaultCheckBox;
    private ListView addressListView;
    /**
     * Each entry maps "name" to one display name, which is the row format the picker's
     * SimpleAdapter binds. Rows keep the order of the source list, so a clicked position can be
     * used as an index into provinces or its cities.
     */
    private List<Map<String, String>> provinceList = new ArrayList<>();
    private List<Map<String, String>> cityList = new ArrayList<>();
    private List<Map<String, String>> areaList = new ArrayList<>();
    private HashMap<String, String> provinceItem;
    private HashMap<String, String> cityItem;
    private HashMap<String, String> areaItem;
    /**
     * Rebuilt on each "area" reply. The city and region handlers index into it with provinceIndex
     * and cityIndex.
     */
    private ArrayList<Province> provinces;
    /**
     * Non-null once onStart has read an address from the intent. That puts the screen in edit mode
     * and stops later onStart calls from refilling the form.
     */
    ReceivedCommodityAddress editingAddress;
    private String userId;
    private String userName;
    private String userAvatar;
    /**
     * Set from the "yanzheng" reply. Until that reply arrives it is null, and the string
     * concatenation in submitAddress and deleteAddress then hashes the text "null".
     */
    private String verifyCode;
    /**
     * Tells the next successful "yanzheng" reply to run deleteAddress. The reply clears it
     * afterwards.
     */
    public boolean deleteAfterVerify = false;
    private String receiverName;
    private String phoneNumber;
    private String provinceName;
    private String cityName;
    private String regionName;
    private String detailAddress;
    /**
     * Mirrors the checkbox and is what gets sent as "moreng" ("Y" when true, "N" when false).
     * The first onStart sets it from the edited address.
     */
    private boolean defaultAddress = true;
    private TextView titleText;
    private Button deleteButton;
    private List<ReceivedCommodityAddress> addressList;
    /**
     * Only when this is set does submitAddress add an "id" parameter to the save request.
     */
    private String editingAddressId;
    public String selectedAddressId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title_text);
        titleText.setText("新增收货地址");
        titleText.setVisibility(View.VISIBLE);
        ImageView backButton = (ImageView) findViewById(R.id.iv_title_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.btn_title_right_button);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.ed_real_name);
        phoneInput = (EditText) findViewById(R.id.et_phone_num);
        LinearLayout selectProvinceLayout = (LinearLayout) findViewById(R.id.ll_select_province);
        provinceText = (TextView) findViewById(R.id.tv_select_province);
        LinearLayout selectCityLayout = (LinearLayout) findViewById(R.id.ll_select_city);
        cityText = (TextView) findViewById(R.id.tv_select_city);
        LinearLayout regionLayout = (LinearLayout) findViewById(R.id.ll_select_region);
        regionText = (TextView) findViewById(R.id.tv_select_region);
        detailInput = (EditText) findViewById(R.id.et_detailed_address);
        defaultCheckBox = (CheckBox) findViewById(R.id.rb_default_address);
        TextView addAddress = (TextView) findViewById(R.id.tv_add_address);
        addAddress.setOnClickListener(this);
        selectProvinceLayout.setOnClickListener(this);
        selectCityLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        defaultCheckBox.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The three steps are independent. userId, read by loadUserInfo, is used only later by
        // submitAddress and deleteAddress.
        requestVerifyCode();
        loadUserInfo();
        loadProvinces();
    }

    @Override
    public void onSuccess(HttpRequest request, CommonResponse response) {
        if (response != null) {
            String status = response.getStatu();
            switch (request.getTag().toString()) {
                case "area":
                    // Replaced even when the status is not "0", which leaves an empty province
                    // list in that case.
                    provinces = new ArrayList<>();
                    if (status.equals("0")) {
                        JSONArray datas = (JSONArray) response.getData();
                        if (datas != null) {
                            for (int i = 0; i < datas.size(); i++) {
                                JSONObject provinceObject = (JSONObject) datas.get(i);
                                Province province = JSONObject.parseObject(provinceObject.toString(), Province.class);
                                provinces.add(province);
                            }
                        }
                        // fillProvinces appends to provinceList without clearing it. The only
                        // "area" request is the one sent from initData.
                        fillProvinces();
                    } else {
                        CommonToast.makeToast(this, "无相关记录", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "location":

                    Log.i("addAddress", response.toString());
                    // Status "0" confirms and closes the screen. Statuses "3", "4", "5" and "6"
                    // each show their own toast and keep the form open. Any other status shows
                    // nothing.
                    if ("0".equals(status)) {
                        CommonToast.makeToast(this, "保存成功!", Toast.LENGTH_SHORT).show();
                        finish();
                    }else if("3".equals(status)){
                        CommonToast.makeToast(this, "参数不全", Toast.LENGTH_SHORT).show();
                    }else if ("4".equals(status)) {
                        CommonToast.makeToast(this, "操作失败", Toast.LENGTH_SHORT).show();
                    } else if ("5".equals(status)) {
                        CommonToast.makeToast(this, "保存的收货地址数量以达到上限", Toast.LENGTH_SHORT).show();
                    } else if ("6".equals(status)) {
                        CommonToast.makeToast(this, "非法访问", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "yanzheng":
                    Log.i("code", response.toString());
                    if (status.equals("0")) {
                        // The code is stored first so that deleteAddress, run next when a delete
                        // is pending, hashes this fresh value.
                        verifyCode = response.getData().toString();
                        if (deleteAfterVerify) {
                            deleteAddress();
                            deleteAfterVerify = false;
                        }
                    }
                    break;
                case "locationdel":
                    if (status.equals("0")) {
                        CommonToast.makeToast(this, "删除成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFailure(HttpRequest request, String code, String error) {
        // Only "area" and "location" failures show a toast. A failed "yanzheng" request is silent,
        // and deleteAfterVerify stays set for the next successful code reply.
        switch (request.getTag().toString()) {
            case "area":
                CommonToast.makeToast(this, "地址数据刷新失败,请返回重试", Toast.LENGTH_SHORT).show();
                break;
            case "location":
                CommonToast.makeToast(this, "添加地址失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
            case R.id.btn_title_right_button:
                showDeleteConfirm();
                break;
            case R.id.ll_select_province:
                // This tells AddressPickerItemClickListener to record provinceIndex, and no other
                // index, whatever an earlier dialog closed without a pick left set. The city and
                // area lists are emptied so their dialogs are rebuilt from the new province.
                provinceSelected = true;
                citySelected = false;
                if (cityList != null)
                    cityList.removeAll(cityList);
                if (areaList != null)
                    areaList.removeAll(areaList);
                showSelectDialog("—请选择省份—", provinceText, provinceList);
                break;
            // The city dialog is rebuilt from the province at provinceIndex each time it opens.
            // For example, picking the province in row 2 makes provinceIndex 2, so the cities of
            // provinces.get(2) are listed.
            case R.id.ll_select_city:
                citySelected = true;
                provinceSelected = false;
                if (provinceText.getText().equals("")) {
                    CommonToast.makeToast(this, "请选择省份", Toast.LENGTH_SHORT).show();
                } else {
                    if (cityList != null)
                        cityList.removeAll(cityList);
                    if (areaList != null)
                        areaList.removeAll(areaList);
                    fillCities(provinces.get(provinceIndex).getCity());
                    showSelectDialog("—请选择城市—", cityText, cityList);
                }
                break;
            case R.id.ll_select_region:
                if (provinceText.getText().equals("")) {
                    CommonToast.makeToast(this, "请选择省份", Toast.LENGTH_SHORT).show();
                } else if (cityText.getText().equals("")) {
                    CommonToast.makeToast(this, "请选择城市", Toast.LENGTH_SHORT).show();
                } else {
                    // Both flags are cleared, so a pick in the region dialog records neither
                    // provinceIndex nor cityIndex.
                    provinceSelected = false;
                    citySelected = false;
                    if (areaList != null)
                        areaList.removeAll(areaList);
                    // Region rows come from the city at cityIndex within the province at
                    // provinceIndex.
                    fillAreas(provinces.get(provinceIndex).getCity().get(cityIndex).getArea());
                    showSelectDialog("—请选择城市—", regionText, areaList);
                }
                break;
            case R.id.rb_default_address:
                // The checkbox's checked state is set from defaultAddress on every click rather
                // than read back from the view. This keeps the two in step, and defaultAddress is
                // what submitAddress sends.
                if (defaultAddress) {
                    defaultCheckBox.setChecked(false);
                    defaultAddress = false;
                } else {
                    defaultCheckBox.setChecked(true);
                    defaultAddress = true;
                }
                break;
            case R.id.tv_add_address:
                // The fields are read into members here because submitAddress builds its
                // parameters from them. Checks run in order, and the first failing one shows its
                // toast and sends nothing.
                receiverName = nameInput.getText().toString().trim();
                phoneNumber = phoneInput.getText().toString().trim();
                provinceName = provinceText.getText().toString();
                cityName = cityText.getText().toString();
                regionName = regionText.getText().toString();
                detailAddress = detailInput.getText().toString().trim();
                if (TextUtils.isEmpty(receiverName)) {
                    CommonToast.makeToast(this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(phoneNumber)) {
                    CommonToast.makeToast(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                } else if (phoneNumber.length() != 11) {
                    CommonToast.makeToast(this, "手机号码位数不正确", Toast.LENGTH_SHORT).show();
                } else if (!isValidPhone(phoneNumber)) {
                    CommonToast.makeToast(this, "不是有效的手机号码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(provinceName)) {
                    CommonToast.makeToast(this, "请选择省份", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cityName)) {
                    CommonToast.makeToast(this, "请选择城市", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(regionName)) {
                    CommonToast.makeToast(this, "请选择地区", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(detailAddress)) {
                    CommonToast.makeToast(this, "填写详细地址", Toast.LENGTH_SHORT).show();
                } else {
                    submitAddress();
                }
                break;

            default:
                break;
        }
    }

    private void fillCities(List<City> cities) {
        for (int i = 0; i < cities.size(); i++) {
            cityItem = new HashMap<>();
            City city = cities.get(i);
            cityItem.put("name", city.getCity());
            cityList.add(cityItem);
        }
    }

    /**
     * Accepts exactly 11 digits: a 1, then 3, 5 or 8, then nine more digits. For example,
     * "13812345678" passes and "12812345678" fails on its second digit. Empty or null input
     * returns false.
     */
    public static boolean isValidPhone(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        } else {
            return phoneNum.matches("[1][358]\\d{9}");
        }
    }

    private void fillAreas(List<Area> areas) {
        for (int i = 0; i < areas.size(); i++) {
            areaItem = new HashMap<>();
            Area area = areas.get(i);
            areaItem.put("name", area.getArea());
            areaList.add(areaItem);
        }
    }

    /**
     * Posts the values captured by onClick. The reply arrives under tag "location", where status
     * "0" closes the screen.
     */
    private void submitAddress() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userId);
        if(editingAddressId!=null){
            params.put("id", editingAddressId);
        }
        params.put("sheng", provinceName);
        params.put("shi", cityName);
        params.put("xian", regionName);
        params.put("jiedao", detailAddress);
        params.put("shouhuoren", receiverName);
        params.put("mobile", phoneNumber);
        // The code parameter is a hex digest of a fixed prefix joined to verifyCode from the
        // latest "yanzheng" reply.
        params.put("code", DigestFactory.createDefault().hexDigest("CODE_SALT_PLACEHOLDER"+verifyCode));
        // defaultAddress is sent as "Y" or "N".
        if (defaultAddress) {
            params.put("moreng", "Y");
        } else {
            params.put("moreng", "N");
        }
        CommonRequest.send(AddAddressActivity.this, "api/personaldatum/location", params, AddAddressActivity.this, "location", "POST", true, true);
    }

    /**
     * Adds one row per province, named by getProvince, in the same order as provinces.
     */
    private void fillProvinces() {
        for (int i = 0; i < provinces.size(); i++) {
            provinceItem = new HashMap<>();
            Province province = provinces.get(i);
            provinceItem.put("name", province.getProvince());
            provinceList.add(provinceItem);
        }
    }

    /**
     * Positions of the last recorded province and city picks; both start at 0. provinceSelected
     * and citySelected say which of the two the next dialog pick records.
     */
    int provinceIndex;
    int cityIndex;
    boolean provinceSelected;
    boolean citySelected;
    /**
     * Builds a new dialog over the given list on each call and binds the list's "name" values to
     * the row text view. An item click is handed to AddressPickerItemClickListener together with
     * the TextView to fill, the list and the dialog.
     */
    private void showSelectDialog(String title, final TextView editText, final List<Map<String, String>> list) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View contentView = layoutInflater.inflate(R.layout.dialog_select_address, null);
        addressListView = (ListView) contentView.findViewById(R.id.lv_select_address);
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, list, R.layout.dialog_select_address_item,
                new String[]{"name"}, new int[]{R.id.tv_select_address});

        addressListView.setAdapter(simpleAdapter);

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setView(contentView);
        android.support.v7.app.AlertDialog dialog = builder.create();
        View titleView = View.inflate(this, R.layout.dialog_select_address_title, null);
        ((TextView) titleView.findViewById(R.id.tv_select_address_title)).setText(title);
        dialog.setCustomTitle(titleView);
        dialog.show();
        //通过Window对象来设置宽高
        dialog.getWindow().setLayout(900, 1210);

        addressListView.setOnItemClickListener(new AddressPickerItemClickListener(this, editText, list, dialog));
    }

    /**
     * No parameters are sent. The reply arrives under tag "area" and fills provinces.
     */
    private void loadProvinces() {
        Map<String, String> params = new HashMap<>();
        CommonRequest.send(AddAddressActivity.this, "api/personaldatum/area", params, AddAddressActivity.this, "area", "POST", true, false);
    }

    /**
     * Called from initData and from DeleteConfirmListener. The reply arrives under tag "yanzheng".
     */
    final void requestVerifyCode() {
        Map<String, String> params = new HashMap<>();
        CommonRequest.send(AddAddressActivity.this, "api/shopcart/yanzheng", params, AddAddressActivity.this, "yanzheng", "POST", false, true);
    }

    /**
     * Sends a digest built from the verifyCode just received, together with userId and
     * selectedAddressId. A reply with status "0" under "locationdel" closes the screen.
     */
    private void deleteAddress() {
        Map<String, String> param = new HashMap<>();
        param.put("code",DigestFactory.createDefault().hexDigest("CODE_SALT_PLACEHOLDER"+verifyCode));
        param.put("uid", userId);
        param.put("id", selectedAddressId);
        Log.i("id", "" + selectedAddressId);
        CommonRequest.send(AddAddressActivity.this, "api/personaldatum/locationdel", param, AddAddressActivity.this, "locationdel", "POST", true, false);
    }


    /**
     * Each value defaults to "" when nothing is stored. Only userId is sent in the requests shown
     * here.
     */
    private void loadUserInfo() {
        userId = SharedPreferencesUtil.getString(AddAddressActivity.this,"uid","uid","");
        userName = SharedPreferencesUtil.getString(AddAddressActivity.this,"username","username","");
        userAvatar = SharedPreferencesUtil.getString(AddAddressActivity.this,"img","img","");
    }

    /**
     * Fills the name, phone, detail and default fields from the intent on the first start only, so
     * a return to the foreground keeps the user's unsaved edits. Province, city and region are not
     * restored and must be picked again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        if (intent != null && editingAddress == null) {
            editingAddress = (ReceivedCommodityAddress) intent.getSerializableExtra("receivedCommodityAddress");
            addressList = (List<ReceivedCommodityAddress>) intent.getSerializableExtra("list");
            if (editingAddress != null) {
                titleText.setText("编辑收货地址");
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setText("删除");
                // Storing the id here is what makes a later save carry an "id" parameter.
                editingAddressId = editingAddress.getId();
                nameInput.setText(editingAddress.getShouhuoren());
                phoneInput.setText(editingAddress.getMobile());
                detailInput.setText(editingAddress.getJiedao());
                if ("Y".equals(editingAddress.getMoreng())) {
                    defaultCheckBox.setChecked(true);
                    defaultAddress = true;
                } else {
                    defaultCheckBox.setChecked(false);
                    defaultAddress = false;
                }
            }
        }
    }


    /**
     * Writes the picked name into the target TextView, then compares that text with cityText and
     * provinceText to decide whether the pick was a city or a province. The position is recorded
     * only when the matching flag is set, and that flag is then cleared. For example, with
     * provinceSelected true, picking row 4 from the province dialog makes provinceText equal to
     * itself, so provinceIndex becomes 4.
     */
    private class AddressItemClickListener implements AdapterView.OnItemClickListener {
        private final TextView editText;
        private final List<Map<String, String>> list;
        private final android.support.v7.app.AlertDialog dialog;

        public AddressItemClickListener(TextView editText, List<Map<String, String>> list, android.support.v7.app.AlertDialog dialog) {

            this.editText = editText;
            this.list = list;
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String name = list.get(position).get("name");
            editText.setText(name);
            if (citySelected && editText.getText().equals(cityText.getText())) {
                    cityIndex = position;
                    citySelected = false;
            }
            if (provinceSelected && editText.getText().equals(provinceText.getText())) {
                provinceIndex = position;
                provinceSelected = false;
            }
            dialog.dismiss();
        }
    }

    /**
     * The confirm button is handled by AddressConfirmClickListener and the cancel button by
     * AddressDialogShowListener. Both receive this activity, and the cancel handler also receives
     * the builder.
     */
    private void showDeleteConfirm() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View titleView = inflater.inflate(R.layout.dialog_title_delete_address, null);
        builder.setCustomTitle(titleView);

        builder.setPositiveButton("确定", new AddressConfirmClickListener(this));
        builder.setNegativeButton("取消", new AddressDialogShowListener(this, builder));
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Marks a delete as pending and asks for a fresh code. The "yanzheng" reply then runs
     * deleteAddress.
     */
    private class DeleteConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            deleteAfterVerify = true;
            requestVerifyCode();
        }
    }

}
