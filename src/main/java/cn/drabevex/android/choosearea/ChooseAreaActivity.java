/*
 * Walks the user down a three-level area tree in one ListView. The JSON is parsed once in
 * onCreate. Each tap moves the province and city fields forward, and showNames swaps the list
 * contents. The third tap returns the result and finishes.
 */
package cn.drabevex.android.choosearea;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Area picker: province, then city, then district, from res/raw/choose_area.json
 * ({province: {city: [district, ...]}}). Returns the three names as the extras "province", "city"
 * and "district" with RESULT_OK.
 */
public class ChooseAreaActivity extends EasyActivity implements AdapterView.OnItemClickListener {

    protected TitleBar mTitleBar;
    protected ListView mListView;
    /**
     * The whole parsed tree, read again at each level rather than copied.
     */
    protected JsonObject areaJson;
    /**
     * Null while provinces are listed; set on the first tap.
     */
    protected String province;
    /**
     * Null until a city is chosen; both this and province being set means districts are listed.
     */
    protected String city;
    /**
     * The list now in the adapter, in adapter order, so a tapped position maps straight to its
     * name.
     */
    protected List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_area_activity);
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        mListView = ViewFindUtils.findView(view, R.id.choose_area_list);
        mTitleBar.setTitle(R.string.choose_area_title);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));
        mListView.setOnItemClickListener(this);
        // Provinces are the object's keys, cities the keys of each province, and districts the
        // array under each city.
        areaJson = JsonParser.parseReader(new InputStreamReader(getResources().openRawResource(R.raw.choose_area), StandardCharsets.UTF_8)).getAsJsonObject();
        showNames(new ArrayList<>(areaJson.keySet()));
    }

    protected void showNames(List<String> list) {
        // names must change together with the adapter, or onItemClick would read positions from
        // the old list.
        names = list;
        mListView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        String name = names.get(position);
        // The level is told by which fields are still null: province, then city, then district.
        if (province == null) {
            province = name;
            mTitleBar.setTitle(province);
            showNames(new ArrayList<>(areaJson.getAsJsonObject(province).keySet()));
        } else if (city == null) {
            city = name;
            mTitleBar.setTitle(province + " " + city);
            List<String> districts = new ArrayList<>();
            // Districts are a JSON array of strings, unlike the keyed levels above, so they are
            // copied one by one.
            for (JsonElement district : areaJson.getAsJsonObject(province).getAsJsonArray(city)) {
                districts.add(district.getAsString());
            }
            showNames(districts);
        } else {
            // The third tap ends the walk; the tapped name is the district and is not stored in a
            // field.
            setResult(RESULT_OK, new Intent().putExtra("province", province).putExtra("city", city).putExtra("district", name));
            finish();
        }
    }
}
