/*
 * Renders one score-history row. Binding writes the entry's formatted add time, then uses the
 * entry's numeric type to pick a label, a text colour and a signed amount. The layout helper
 * passed in is handed back unchanged to vlayout. The item count is fixed at one, so each instance
 * shows only the single Score it was built with.
 */
package com.melvebex.app.view.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.alibaba.android.vlayout.LayoutHelper;
import com.melvebex.app.R;
import com.melvebex.app.base.Score;
import com.melvebex.app.utils.Utils;

public class ScoreAdapter extends BaseAdapter<BaseHolder, Score>
{
    private LayoutHelper layoutHelper;
    /**
     * Every bind step reads from this field; the same object is also given to the superclass.
     */
    private Score score;


    public ScoreAdapter(@NonNull LayoutHelper layoutHelper, @NonNull Score score)
    {
        super(R.layout.item_score, score);
        this.layoutHelper = layoutHelper;
        this.score = score;
    }


    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position)
    {
        // Base binding runs first, and the date, info and score views set below are written after
        // it.
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.date, Utils.getDate2String(score.getScore_addtime()));
        // Types 1 to 6 and 23 are credits: they use the highlight colour and put "+" before the
        // amount, so 10 shows as "+10". Types 21 and 22 use the debit colour and print the amount
        // as stored, with no sign added. Any other code sets no label, colour or amount, so those
        // views keep what the layout or an earlier bind left in them.
        switch (score.getScore_type())
        {
            case 1:
                holder.setTextColor(R.id.score, ContextCompat.getColor(holder.getRootView()
                        .getContext(), R.color.search_highlight));
                holder.setText(R.id.info, "充值");
                holder.setText(R.id.score, "+" + score.getScore_ext() + "");
                break;
            case 2:
                holder.setTextColor(R.id.score, ContextCompat.getColor(holder.getRootView()
                        .getContext(), R.color.search_highlight));
                holder.setText(R.id.info, "登录赠送积分");
                holder.setText(R.id.score, "+" + score.getScore_ext() + "");
                break;
            // Only type 3 branches on the amount's sign. An amount of 50 shows "+50" under the
            // credit label. An amount of -20 shows "-20", and 0 shows "0"; both use the debit
            // colour and the deduction label.
            case 3:
                if (score.getScore_ext() > 0)
                {
                    holder.setTextColor(R.id.score, ContextCompat.getColor(holder.getRootView()
                            .getContext(), R.color.search_highlight));
                    holder.setText(R.id.info, "管理员充值");
                    holder.setText(R.id.score, "+" + score.getScore_ext() + "");
                }
                else
                {
                    holder.setTextColor(R.id.score, ContextCompat.getColor(holder.getRootView()
                            .getContext(), R.color.score_debit));
                    holder.setText(R.id.info, "管理员扣除");
                    holder.setText(R.id.score, score.getScore_ext() + "");
                }
                break;
            case 4:
                holder.setTextColor(R.id.score, ContextCompat.getColor(holder.getRootView()
                        .getContext(), R.color.search_highlight));
                holder.setText(R.id.info, "推广赠送积分");
                holder.setText(R.id.score, "+" + score.getScore_ext() + "");
                break;
            case 5:
                holder.setTextColor(R.id.score, ContextCompat.getColor(holder.getRootView()
                        .getContext(), R.color.search_highlight));
                holder.setText(R.id.info, "VIP购买退货影币返还");
                holder.setText(R.id.score, "+" + score.getScore_ext() + "");
                break;
            case 6:
                holder.setTextColor(R.id.score, ContextCompat.getColor(holder.getRootView()
                        .getContext(), R.color.search_highlight));
                holder.setText(R.id.info, "卡密充值");
                holder.setText(R.id.score, "+" + score.getScore_ext() + "");
                break;
            case 21:
                holder.setTextColor(R.id.score, ContextCompat.getColor(holder.getRootView()
                        .getContext(), R.color.score_debit));
                holder.setText(R.id.info, "VIP购买消费");
                holder.setText(R.id.score, score.getScore_ext() + "");
                break;
            case 22:
                holder.setTextColor(R.id.score, ContextCompat.getColor(holder.getRootView()
                        .getContext(), R.color.score_debit));
                holder.setText(R.id.info, "影视购买消费");
                holder.setText(R.id.score, score.getScore_ext() + "");
                break;
            case 23:
                holder.setTextColor(R.id.score, ContextCompat.getColor(holder.getRootView()
                        .getContext(), R.color.search_highlight));
                holder.setText(R.id.info, "影片评论赠送积分");
                holder.setText(R.id.score, "+" + score.getScore_ext() + "");
                break;
        }
    }


    @Override
    public LayoutHelper onCreateLayoutHelper()
    {
        return layoutHelper;
    }


    @Override
    public int getItemCount()
    {
        // Always one row, whatever the Score holds.
        return 1;
    }


}
