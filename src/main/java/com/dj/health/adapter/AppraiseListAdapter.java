/*
 * Binds one evaluation record per list row, choosing fields by the build-wide APP_VERSION_DOCTOR
 * flag. The doctor build shows patient name, sex and age, the visit text, the score and an icon
 * for the consultation type. The patient build shows doctor details and the appointment line, then
 * uses status "0" or "1" to show either an evaluate button or the score, comment and a detail
 * button. Both paths convert the score text with toMark. Both fill the tag row through
 * setAppraiseList, which styles each tag with a freshly configured AutoLinearLayoutUtil.
 */
package com.dj.health.adapter;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dj.health.DJHealthApplication;
import com.dj.health.R;
import com.dj.health.bean.BaseKeyVauleInfo;
import com.dj.health.bean.response.AppraiseInfo;
import com.ha.cjy.common.ui.widget.AutoLinefeedLayout;
import com.ha.cjy.common.ui.widget.Star;
import com.ha.cjy.common.util.GlideUtil;
import com.ha.cjy.common.util.StringUtil;
import com.ha.cjy.common.util.Util;
import com.ha.cjy.common.util.tag.AutoLinearLayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class AppraiseListAdapter extends BaseQuickAdapter<AppraiseInfo, BaseViewHolder> {

    public AppraiseListAdapter(int layResId) {
        super(layResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppraiseInfo item) {
        // Any exception is printed and the row keeps whatever was already bound. A null or
        // non-numeric totalScore shows no stars (toMark) instead of throwing.
        try {
            if (DJHealthApplication.APP_VERSION_DOCTOR) {
                //医生版
                createDoctorValue(helper, item);
            } else {
                //病人版
                createPatientValue(helper, item);
            }
        }catch (Exception e){
            e.printStackTrace();;
        }
    }

    /**
     * 医生端评价
     * @param helper
     * @param item
     */
    private void createDoctorValue(BaseViewHolder helper, AppraiseInfo item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        ImageView ivImType = helper.getView(R.id.iv_im_type);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvTime = helper.getView(R.id.tv_time);
        Star rbStar = helper.getView(R.id.rb_star);
        TextView tvContent = helper.getView(R.id.tv_content);
        AutoLinefeedLayout layoutAppraise = helper.getView(R.id.layout_appraise);
        TextView tvAppraiseContent = helper.getView(R.id.tv_appraise_content);

        // &#160; is a non-breaking space. The string is parsed with Html.fromHtml, so the entities
        // render as spaces and a null field prints as "null".
        String info = item.patientSex + "&#160;&#160;&#160;" + item.patientAge;

        // The formatted resource string is also parsed as HTML, so the padded info renders with
        // visible gaps.
        tvName.setText(Html.fromHtml(mContext.getString(R.string.txt_item_patient_name, item.patientName, info)));
        GlideUtil.loadImage(mContext, ivAvatar, item.patientAvatarUrl, R.drawable.default_avatar);

        tvAppraiseContent.setText(item.comment);
        if (StringUtil.isEmpty(item.comment)) {
            tvAppraiseContent.setVisibility(View.GONE);
        } else {
            tvAppraiseContent.setVisibility(View.VISIBLE);
        }

        tvTime.setText(item.creationTime);
        rbStar.setMark(toMark(item.totalScore));
        tvContent.setText(item.subjective);

        setAppraiseList(layoutAppraise, item.commentTag);

        // Any other imType, including null, leaves the icon as it was.
        if("imgtext".equals(item.imType)){
            ivImType.setImageResource(R.drawable.icon_imgtext_type);
        }else if("video".equals(item.imType)){
            ivImType.setImageResource(R.drawable.icon_video_type);
        }
    }

    /**
     * 病人端评价
     *
     * @param helper
     * @param item
     */
    private void createPatientValue(BaseViewHolder helper, AppraiseInfo item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvName = helper.getView(R.id.tv_name);
        LinearLayout layoutStar = helper.getView(R.id.layout_star);
        TextView tvStarTag = helper.getView(R.id.tv_star_tag);
        Star rbStar = helper.getView(R.id.rb_star);
        TextView tvImtypeTime = helper.getView(R.id.tv_imtype_time);
        AutoLinefeedLayout layoutAppraise = helper.getView(R.id.layout_appraise);
        TextView tvAppraiseContent = helper.getView(R.id.tv_appraise_content);
        TextView btnFindDetail = helper.getView(R.id.btn_find_detail);
        TextView btnGotoAppraise = helper.getView(R.id.btn_goto_appraise);

        String info = item.getJobTitle() + "&#160;&#160;&#160;" + item.getDeptName();

        tvName.setText(Html.fromHtml(mContext.getString(R.string.txt_item_patient_name, item.doctorName, info)));
        GlideUtil.loadImage(mContext, ivAvatar, item.doctorAvatarUrl, R.drawable.default_avatar);

        rbStar.setMark(toMark(item.totalScore));

        // Each null field prints as "null" between the two-space gaps.
        tvImtypeTime.setText(Html.fromHtml(item.shiftType + "&#160;&#160;" + item.reservationTime + "&#160;&#160;" + item.queueNo));

        setAppraiseList(layoutAppraise, item.commentTag);

        helper.addOnClickListener(R.id.btn_find_detail);
        helper.addOnClickListener(R.id.btn_goto_appraise);

        //点击事件在具体的adapter中绑定

        if ("0".equals(item.status)) {
            // Status "0" is an unevaluated record, so the stars, comment and tags are hidden and
            // only the evaluate button is offered.
            btnGotoAppraise.setVisibility(View.VISIBLE);
            btnFindDetail.setVisibility(View.GONE);
            rbStar.setVisibility(View.GONE);
            tvStarTag.setText("未评价");
            tvAppraiseContent.setVisibility(View.GONE);
            layoutAppraise.setVisibility(View.GONE);
        } else if ("1".equals(item.status)) {
            btnGotoAppraise.setVisibility(View.GONE);
            btnFindDetail.setVisibility(View.VISIBLE);
            rbStar.setVisibility(View.VISIBLE);
            tvStarTag.setText("评分");
            tvAppraiseContent.setText(item.comment);
            if (StringUtil.isEmpty(item.comment)) {
                tvAppraiseContent.setVisibility(View.GONE);
            } else {
                tvAppraiseContent.setVisibility(View.VISIBLE);
            }
            layoutAppraise.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the score as a float, so "4.5" gives 4.5. Null or unparsable text hits the catch and
     * returns 0 instead of throwing.
     */
    private float toMark(String score) {
        try {
            return Float.valueOf(score);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Called once per setAppraiseList, so each bound row gets its own tag state. Selected and
     * normal use the same background and text colour, so only unselected tags differ in look.
     */
    private AutoLinearLayoutUtil initAutoLinearLayout(){
        AutoLinearLayoutUtil autoLayout= new AutoLinearLayoutUtil<BaseKeyVauleInfo>(mContext, R.layout.item_jobtitle_list, R.id.tv_title);
        //非选中的背景
        autoLayout.noneBackgroundRes = R.drawable.bg_jobtitle_none;
        //选中的背景
        autoLayout.normalBackgroundRes = R.drawable.bg_appraise_normal;
        autoLayout.selectedBackgroundRes = R.drawable.bg_appraise_normal;
        //没选中字体
        autoLayout.noneTextColorRes= R.color.color_gray_b9;
        //选中字体
        autoLayout.normalTextColorRes = R.color.color_yellow;
        //选中的边框
        autoLayout.selectedTextColorRes = R.color.color_yellow;
        //每个item之间的间隔
        autoLayout.margins = new int[]{0, 4, 16, 4};
        //textview内容填充的间隔
        autoLayout.paddings = new int[]{24, 12, 24, 12};
        return autoLayout;
    }

    public void setAppraiseList(AutoLinefeedLayout layout, List<BaseKeyVauleInfo> list) {
        // When the list is empty the row is hidden and returns early, so earlier tag views stay
        // inside the hidden layout.
        if(Util.isEmpty(list)){
            layout.setVisibility(View.GONE);
            return;
        }else {
            layout.setVisibility(View.VISIBLE);
        }

        //患者评论在集合第一位手动添加"患者评价"标签
        boolean isAutoAdd = (DJHealthApplication.APP_VERSION_DOCTOR);
        if(isAutoAdd) {
            //复制一份，避免重复绑定时在原数据中反复添加标签
            list = new ArrayList<>(list);
            BaseKeyVauleInfo info = new BaseKeyVauleInfo();
            info.code = "";
            info.name ="患者评价";
            list.add(0,info);
        }

        boolean isSelectedTag = true;
        AutoLinearLayoutUtil autoLayout = initAutoLinearLayout();
        // Both the layout and the helper's tags are cleared before adding, so rebinding a recycled
        // row does not stack tags.
        layout.removeAllViews();
        autoLayout.clearTags();
        for (int i = 0; i < list.size(); i++) {
            // Every tag is created selectable except the inserted "患者评价" label at index 0 in the
            // doctor build. For example, a doctor build with two tags makes a list of three: index
            // 0 is unselectable and indexes 1 and 2 are selectable.
            isSelectedTag = !(isAutoAdd && i == 0);
            layout.addView(autoLayout.createTagView(i, list.get(i), list.get(i).name, null, isSelectedTag));
        }

        //默认选中
        if(isAutoAdd) {
            autoLayout.setTagSelected(1, true);
        }else {
            autoLayout.setTagSelected(-1, true);
        }

    }

}
