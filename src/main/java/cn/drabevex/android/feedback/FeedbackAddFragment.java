/*
 * Lets the user write feedback with an optional tag, contact info and up to four images, and sends
 * it through FeedbackHttpClient.add. Its arguments are preset to empty strings and then
 * overwritten by callers. They set the title, prefilled content, hint, preselected tag, custom and
 * storeId, which onViewCreated reads once. Tag radio buttons come from a semicolon-separated
 * channel config value, and contact shortcuts appear only when their config value exists. Chosen
 * image paths live in mChooseImgList, which the picker result appends to and the delete buttons
 * shrink; refreshImgItem rebuilds the grid after every change. A successful submission shows the
 * server message, then sets RESULT_OK and finishes the activity.
 */
package cn.drabevex.android.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.EasyPreferences;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewFindUtils;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.eventbus.bean.EasyBaseEvent;
import cn.drabevex.easyandroid.imageselector.ImageSelector;
import cn.drabevex.easyandroid.util.BundleUtils;
import cn.drabevex.easyandroid.util.ClickUtils;
import cn.drabevex.easyandroid.util.ConfigUtils;
import cn.drabevex.easyandroid.util.PolicyAgreementUtils;
import cn.drabevex.easyandroid.util.ToastUtils;
import cn.drabevex.easyandroid.util.share.ShareUtils;
import cn.drabevex.easyandroid.util.system.ClipboardUtils;
import cn.drabevex.easyandroid.util.umeng.ChannelUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

public class FeedbackAddFragment extends EasyFragment implements View.OnClickListener {

    protected TitleBar mTitleBar;
    protected RadioGroup mRadioGroup;
    protected EditText mContentEditText;
    protected EditText mContactInfoEditText;
    protected RecyclerView mImgRecyclerView;
    protected FeedbackAddImageListAdapter mAdapter;
    /**
     * Paths of the chosen images in the order they were picked. The picker is only allowed the
     * slots still free out of four, and the grid is always derived from this list.
     */
    protected ArrayList<String> mChooseImgList = new ArrayList<>();
    /**
     * Read from the arguments once in onViewCreated and sent unchanged with each submission.
     */
    protected String custom;
    protected String storeId;

    /**
     * Presets every argument to an empty string so each getExtra read finds a value even when a
     * caller sets none. put returns the fragment, which lets FeedbackActivity chain its calls.
     */
    public FeedbackAddFragment() {
        put("title", "");
        put("content", "");
        put("hint", "");
        put("tag", "");
        put("custom", "");
        put("storeId", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feedback_add_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.custom = BundleUtils.getExtra(getArguments(), "custom", "");
        this.storeId = BundleUtils.getExtra(getArguments(), "storeId", "");

        String title = BundleUtils.getExtra(getArguments(), "title", "");
        mTitleBar = ViewFindUtils.findView(view, R.id.titlebar);
        // An empty title falls back to the generic feedback string.
        mTitleBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.setting_feedback) : title);
        mTitleBar.setFirstAction(new TitleBar.BackAction(activity));

        mRadioGroup = ViewFindUtils.findView(view, R.id.feedback_add_tag);
        // 渠道配置中的标签
        String tagTemplate = ConfigUtils.getConfig(activity, "feedback_tags_template");
        // 设置标签
        if (TextUtils.isEmpty(tagTemplate)) {
            mRadioGroup.setVisibility(View.GONE);
            ViewFindUtils.setVisibility(view, R.id.feedback_add_tag_title, View.GONE);
        } else {
            mRadioGroup.setVisibility(View.VISIBLE);
            ViewFindUtils.setVisibility(view, R.id.feedback_add_tag_title, View.VISIBLE);
            // 页面传递的标签
            String selectedTag = BundleUtils.getExtra(getArguments(), "tag", "");
            if (!TextUtils.isEmpty(selectedTag)) {
                if (TextUtils.isEmpty(title)) {
                    // 使用标签名作为默认标题
                    mTitleBar.setTitle(selectedTag);
                }
                // A tag passed in replaces the whole template, so only that tag is offered and it
                // is checked below. For example, template "A;B;C" with tag "B" gives a single
                // checked button "B".
                tagTemplate = selectedTag;
            }
            // Empty pieces are skipped, so "A;;B;" gives exactly two buttons, A and B.
            String[] tags = tagTemplate.split(";");
            for (String tag : tags) {
                if (!TextUtils.isEmpty(tag)) {
                    // Inflating with the group as parent but without attaching gives the button
                    // the group's layout params before addView.
                    RadioButton btn = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.feedback_add_radio_button_layout, mRadioGroup, false);
                    ViewFindUtils.setText(btn, -1, tag);
                    mRadioGroup.addView(btn);
                    // Only a button whose text equals the passed tag starts checked. With no tag
                    // passed, none is checked and submit asks the user to pick one.
                    if (TextUtils.equals(selectedTag, tag)) {
                        btn.setChecked(true);
                    }
                }
            }
        }
        // 内容
        mContentEditText = ViewFindUtils.findView(view, R.id.feedback_add_content);
        String content = BundleUtils.getExtra(getArguments(), "content", "");
        if (!TextUtils.isEmpty(content)) {
            mContentEditText.setText(content);
        }
        String hint = BundleUtils.getExtra(getArguments(), "hint", "");
        if (!TextUtils.isEmpty(hint)) {
            mContentEditText.setHint(hint);
        }
        // 联系方式
        mContactInfoEditText = ViewFindUtils.findView(view, R.id.feedback_add_contact_info);
        // 提交按钮
        ViewFindUtils.setOnClickListener(view, R.id.feedback_add_submit, this);
        ViewFindUtils.setOnClickListener(view, R.id.feedback_add_my_feedback, this);
        // 图片
        mAdapter = new FeedbackAddImageListAdapter(activity);
        mImgRecyclerView = ViewFindUtils.findView(view, R.id.feedback_add_img_recyclerview);
        mImgRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        mImgRecyclerView.setNestedScrollingEnabled(false);
        mImgRecyclerView.setAdapter(mAdapter);
        refreshImgItem();
        // 应用商店不能上传图片或者显示图片
        ViewFindUtils.setVisible(view, R.id.feedback_add_img_title, !EasyPreferences.isStoreVerify(activity));
        ViewFindUtils.setVisible(view, R.id.feedback_add_img_recyclerview, !EasyPreferences.isStoreVerify(activity));
        // phone
        ViewFindUtils.setVisible(view, R.id.feedback_add_phone, !TextUtils.isEmpty(ConfigUtils.getConfig(activity, "phone_number")) && !ChannelUtils.isChannelGoogle(activity));
        // The listeners are set even on hidden views. onClick reads the config again when tapped,
        // not the values checked here.
        ViewFindUtils.setOnClickListener(view, R.id.feedback_add_phone, this);
        // weixin
        ViewFindUtils.setVisible(view, R.id.feedback_add_weixin, !TextUtils.isEmpty(ConfigUtils.getConfig(activity, "weixin_name")));
        ViewFindUtils.setOnClickListener(view, R.id.feedback_add_weixin, this);
        // weibo
        ViewFindUtils.setVisible(view, R.id.feedback_add_weibo, !TextUtils.isEmpty(ConfigUtils.getConfig(activity, "weibo_name")));
        ViewFindUtils.setOnClickListener(view, R.id.feedback_add_weibo, this);
        // qq group
        ViewFindUtils.setVisible(view, R.id.feedback_add_qq_group, !TextUtils.isEmpty(ConfigUtils.getConfig(activity, "qq_group_number")));
        ViewFindUtils.setOnClickListener(view, R.id.feedback_add_qq_group, this);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Any agreement state other than 1 shows the policy dialog. Its first button's handler
        // does nothing and keeps the screen open; the second calls onBackClick to leave.
        if (PolicyAgreementUtils.getPolicyAgreementAllow(activity) != 1) {
            PolicyAgreementUtils.showPolicyAgreementAllowDialog(activity, new EasyAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment fragment, int which) {

                }
            }, new EasyAlertDialogFragment.OnClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment fragment, int which) {
                    activity.onBackClick();
                }
            });
        }
    }

    public void refreshImgItem() {
        // Recreates the list if it was cleared to null, so the calls below never see null.
        if (mChooseImgList == null) {
            mChooseImgList = new ArrayList<>();
        }
        // Works on a copy, so the empty string the adapter draws as the add tile never enters
        // mChooseImgList. Two images give three tiles (two images plus add); four images give four
        // tiles and no add tile.
        ArrayList<String> imgList = new ArrayList<>();
        imgList.addAll(mChooseImgList);
        if (mChooseImgList.size() < 4) {
            imgList.add("");
        }
        mAdapter.setItems(imgList , 4);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_add_submit) {
            // No tag checked gives an id of -1, so submitting is blocked while tags are offered.
            // Without a tag template the group holds no buttons and the feedback goes untagged.
            if (mRadioGroup.getChildCount() > 0 && mRadioGroup.getCheckedRadioButtonId() < 0) {
                ToastUtils.show(activity, R.string.feedback_add_tag_hint);
                return;
            }
            if (TextUtils.isEmpty(mContentEditText.getText())) {
                ToastUtils.show(activity, R.string.feedback_add_content_hint);
                return;
            }
            // 标签
            String tag = mRadioGroup.getCheckedRadioButtonId() < 0 ? "" : ViewFindUtils.getText(mRadioGroup, mRadioGroup.getCheckedRadioButtonId()).toString();
            // The loading dialog opens before the request. The callback dismisses it first,
            // whatever the result code.
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
            FeedbackHttpClient.add(activity, "", storeId, mContactInfoEditText.getText().toString(), mContentEditText.getText().toString(), mChooseImgList, tag, custom, new Consumer<EasyBaseEvent>() {
                @Override
                public void accept(EasyBaseEvent easyBaseEvent) throws Throwable {
                    LoadingDialogFragment.dismissCurrent(activity);
                    // Code 0 means success: the server message is shown in a dialog, and its OK
                    // button sets RESULT_OK and finishes. Any other code shows the message as a
                    // toast and keeps the form for another try.
                    if (easyBaseEvent.code == 0) {
                        EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(easyBaseEvent.message).positiveButton(android.R.string.ok, new EasyAlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment fragment, int which) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        }).show(activity);
                    }
                    if (easyBaseEvent.code != 0) {
                        ToastUtils.show(activity, easyBaseEvent.message);
                    }
                }
            });


        } else if (v.getId() == R.id.feedback_add_my_feedback) {
            activity.startActivity( new Intent(activity, FeedbackUserListActivity.class));
        } else if (v.getId() == R.id.feedback_add_phone) {
            // The dial action is built from the phone_number config as a tel: URI when the button
            // is tapped.
            EasyTypeAction.startAction(activity, "", "action", "tel:" + ConfigUtils.getConfig(activity, "phone_number"));
        } else if (v.getId() == R.id.feedback_add_weixin) {
            final String weixin = ConfigUtils.getConfig(activity, "weixin_name");
            // Copies the configured Weixin name first. Only when the listener reports type 1 with
            // non-empty text does it try to open Weixin; the toast then says either that the name
            // was copied or that the app is missing.
            ClipboardUtils.copyToClipboard(activity, weixin, new ClipboardUtils.ClipboardListener<CharSequence>() {
                @Override
                public void onClipboard(int type, CharSequence s) {
                    if (type == 1 && !TextUtils.isEmpty(s)) {
                        if (ShareUtils.openWeixin(activity, weixin)) {
                            ToastUtils.show(activity, R.string.tips_weixin_copyed);
                        } else {
                            ToastUtils.show(activity, R.string.social_weixin_not_install);
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.feedback_add_weibo) {
            // Passes null as the profile. A false return is taken to mean the app is not
            // installed, and a toast says so.
            if(!ShareUtils.openWeiboProfileInfo(activity, null)) {
                ToastUtils.show(activity, R.string.social_weibo_not_install);
            }
        } else if (v.getId() == R.id.feedback_add_qq_group) {
            if (!ShareUtils.openQQGroupCard(activity, null)) {
                ToastUtils.show(activity, R.string.social_qq_not_install);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Merges only a successful picker result that carries data; a cancel leaves the list
        // unchanged. New paths are appended after the existing ones.
        if (requestCode == ImageSelector.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> files = ImageSelector.getSelectFilePathList(data);
            mChooseImgList.addAll(files);
            refreshImgItem();
        }
    }

    /**
     * Draws each string as an image tile, and an empty string as the add tile. It is an inner
     * class, so it reads the fragment's activity and mChooseImgList directly.
     */
    class FeedbackAddImageListAdapter extends CommonAdapter<String> {
        public FeedbackAddImageListAdapter(final EasyActivity activity) {
            super(activity, R.layout.circle_post_add_image_item);
        }

        @Override
        public void convert(ViewHolder holder, final String item, final int position) {
            if (item == null) return;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops a second tap that comes too quickly, so the picker does not open
                    // twice.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // Tapping any tile, whether it holds an image or is the add tile, opens the
                    // picker with a limit of the tiles still free, so the list never exceeds four
                    // after merging.
                    ImageSelector.create()
                            .askAlertContentImage(activity.getString(R.string.feedback_permission_media_image))
                            .maxCount(4 - mChooseImgList.size())
                            .start(activity);
                }
            });
            if (TextUtils.isEmpty(item)) {
                holder.setImageResource(R.id.circle_post_add_image_item, R.drawable.circle_post_add_image);
                holder.setVisible(R.id.circle_post_add_image_item_delete, false);
            } else {
                holder.setImageUrl(R.id.circle_post_add_image_item, activity, item, R.drawable.image_default);
                holder.setVisible(R.id.circle_post_add_image_item_delete, true);
                holder.setOnClickListener(R.id.circle_post_add_image_item_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        // remove(Object) removes only the first equal path, so a path picked twice
                        // loses one copy per tap. Once fewer than four remain, refreshing brings
                        // the add tile back.
                        mChooseImgList.remove(item);
                        refreshImgItem();
                    }
                });
            }
        }
    }
}
