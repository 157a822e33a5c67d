/*
 * Edits a store address as province, city, district and free-text street. onCreate prefills from
 * the data_address, data_private, data_city and data_district extras, the same keys
 * CreateStoreActivity reads for request code 9. The three area buttons and confirm share
 * StoreAddressClickListener. Picks come back with request codes 2, 3 and 4, and each one clears
 * the levels below it, so a city is never left paired with a different province.
 */
package com.zaltedex.mpos.shengshua.activity.stores;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltedex.mpos.shengshua.R;
import com.zaltedex.mpos.shengshua.framework.BaseActivity;
import com.zaltedex.mpos.shengshua.model.City;
import com.zaltedex.mpos.shengshua.model.District;
import com.zaltedex.mpos.shengshua.model.Province;

public class InputStoreAddressActivity extends BaseActivity {

    private Button provinceButton;
    private Button cityButton;
    private Button districtButton;
    private Button confirmButton;

    EditText addressInput;

    Province province;
    City city;
    District district;
    /**
     * Only used to prefill addressInput.
     */
    private String detailAddress;

    View.OnClickListener clickListener = new StoreAddressClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initLayout(R.layout.activity_input_store_address);
        detailAddress = getIntent().getStringExtra("data_address");
        province = (Province) getIntent().getSerializableExtra("data_private");
        city = (City) getIntent().getSerializableExtra("data_city");
        district = (District) getIntent().getSerializableExtra("data_district");
        // Each extra is optional; a missing one leaves its widget blank. The widgets must already
        // be bound by setupViews.
        if (detailAddress != null) {
            addressInput.setText(detailAddress);
        }
        if (province != null) {
            provinceButton.setText(province.name);
        }
        if (city != null) {
            cityButton.setText(city.name);
        }
        if (district != null) {
            districtButton.setText(district.name);
        }
    }

    @Override
    protected void setupData() {
    }

    @Override
    protected void setupViews() {
        setTitleText(getString(R.string.stroe_address));
        addressInput = (EditText) findViewById(R.id.stroe_loaction);
        provinceButton = (Button) findViewById(R.id.stroe_province);
        cityButton = (Button) findViewById(R.id.stroe_city);
        districtButton = (Button) findViewById(R.id.stroe_district);

        confirmButton = (Button) findViewById(R.id.confirm);

        provinceButton.setOnClickListener(clickListener);
        cityButton.setOnClickListener(clickListener);
        districtButton.setOnClickListener(clickListener);

        confirmButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick keeps the earlier choices.
        if (resultCode != Activity.RESULT_OK) {
            showToast(R.string.error_operation_cancel);
        } else {
            // A new province clears both city and district, in the fields and on the labels.
            if (requestCode == 2) {
                province = (Province) data.getSerializableExtra("data");
                provinceButton.setText(province.name);
                city = null;
                district = null;
                cityButton.setText("");
                districtButton.setText("");
            }
            // A new city clears only the district.
            if (requestCode == 3) {
                city = (City) data.getSerializableExtra("data");
                cityButton.setText(city.name);
                district = null;
                districtButton.setText("");
            }
            if (requestCode == 4) {
                district = (District) data.getSerializableExtra("data");
                districtButton.setText(district.name);
            }
        }
    }
}
