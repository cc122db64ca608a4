/*
 * Shows a list of audio tracks fetched from the server and lets the user pick one. onCreate binds
 * the title bar, list and loading views and reads the saved selection through ConfigValueUtils.
 * onInitData then shows a loading message, requests the list, and on success installs an
 * AudioAdapter that gets the current selection and this activity as its listener. When the adapter
 * reports a choice, onValueChange stores it, resets playback through the application and closes
 * the screen.
 */
package cn.drabevex.buddha.common.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.buddha.common.AudioApplication;
import cn.drabevex.buddha.common.R;
import cn.drabevex.buddha.common.adapter.AudioAdapter;
import cn.drabevex.buddha.common.entity.AudioEntity;
import cn.drabevex.buddha.common.http.CommonHttpClient;
import cn.drabevex.buddha.common.util.ConfigValueUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioListActivity extends EasyActivity implements AudioAdapter.ValueChangeListener {

    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;
    /**
     * Read from preferences in onCreate, handed to the adapter when the list arrives, and replaced
     * by onValueChange.
     */
    private AudioEntity mCurrentAudio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        TitleBar titleBar = ViewFindUtils.findView(this, R.id.titlebar);
        titleBar.setTitle(R.string.activity_audio_list_title);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        mRecyclerView = ViewFindUtils.findView(this, R.id.recyclerview);
        mLoadingLayout = ViewFindUtils.findView(view, R.id.loading_layout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // ConfigValueUtils returns an empty AudioEntity when nothing is saved or the stored JSON
        // fails to parse, so this path does not yield null.
        mCurrentAudio = ConfigValueUtils.getAudioEntity(activity);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        mLoadingLayout.showLoadingText(getString(cn.drabevex.android.R.string.loading));
        CommonHttpClient.audioList(activity).observeToEasyList(AudioEntity.class).subscribe(new Consumer<EasyListEvent<AudioEntity>>() {
            @Override
            public void accept(EasyListEvent<AudioEntity> event) throws Throwable {
                // A code of 0 marks success; any other code shows the server's message in the
                // loading layout in place of the list.
                if (event.code == 0) {
                    mLoadingLayout.hide();
                    AudioAdapter adapter = new AudioAdapter(activity, event.list, mCurrentAudio, AudioListActivity.this);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    mLoadingLayout.showText(event.message);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Appending "" turns a null message into the text "null" instead of passing null
                // to showText.
                mLoadingLayout.showText(throwable.getMessage() + "");
            }
        });
    }

    @Override
    public void onValueChange(AudioEntity audioEntity, int position) {
        mCurrentAudio = audioEntity;
        // Saved as JSON under the same preference key that onCreate reads, so reopening this
        // screen marks the new choice.
        ConfigValueUtils.setAudioEntity(activity, mCurrentAudio);
        AudioApplication.getInstance().resetPlay();
        finish();
    }

    /**
     * Pairs the i-th name with the i-th URL from two parallel resource arrays; if the arrays
     * differ in length it returns an empty list instead of mis-pairing them.
     */
    private List<AudioEntity> getAudioEntityList() {
        List<String> names = Arrays.asList(getResources().getStringArray(R.array.adudio_name_buddha));
        List<String> urls = Arrays.asList(getResources().getStringArray(R.array.adudio_url_buddha));
        List<AudioEntity> returnList = new ArrayList<>();
        if (names.size() == urls.size()) {
            for (int i = 0; i < names.size(); i++) {
                AudioEntity audioEntity = new AudioEntity();
                audioEntity.setLogo("");
                audioEntity.setName(names.get(i));
                audioEntity.setType("");
                audioEntity.setUrl(urls.get(i));
                returnList.add(audioEntity);
            }
        }
        return returnList;
    }
}
