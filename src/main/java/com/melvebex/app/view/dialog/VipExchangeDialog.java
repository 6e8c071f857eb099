/*
 * Lets the user choose how much score to exchange with a seek bar, where each step costs 10 score.
 * The bar's maximum comes from App.currentUser's score at the moment onCreateView runs. The text
 * is redrawn on every change to show the cost and the step count. The exchange button sends the
 * cost to the listener and closes the sheet.
 */
package com.melvebex.app.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melvebex.app.R;
import com.melvebex.app.app.App;

public class VipExchangeDialog extends BottomSheetDialogFragment {
    public interface ExchangeListener {
        void onExchange(int score);
    }

    private ExchangeListener exchangeListener;
    @BindView(R.id.vipExchangeSeekBar)
    AppCompatSeekBar vipExchangeSeekBar;
    @BindView(R.id.vipExchangeTextView)
    AppCompatTextView vipExchangeTextView;

    public VipExchangeDialog(@NonNull ExchangeListener exchangeListener) {
        this.exchangeListener = exchangeListener;
    }

    /** For the framework, which recreates a shown sheet (rotation, process restore). */
    public VipExchangeDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated sheet has lost its listener, so it closes.
        if (exchangeListener == null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.vip_exchange, container);
        ButterKnife.bind(this, root);

        if (App.currentUser != null && App.currentUser.getUser_score() >= 0) {
            // Counts whole steps only: a score of 125 gives a maximum of 12 steps, that is, 120
            // score.
            vipExchangeSeekBar.setMax((int) (App.currentUser.getUser_score() / 10));
        } else {
            // With no user, or with a negative score, the bar is locked at 0, so the button then
            // sends 0.
            vipExchangeSeekBar.setMax(0);
            vipExchangeSeekBar.setEnabled(false);
        }
        // Shows zero before any move, because the change listener is set only below and has not
        // run yet.
        vipExchangeTextView.setText(String.format(getString(R.string.vip_exchange_text_format), "0", "0"));

        vipExchangeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 7, for example, shows "70" and "7".
                vipExchangeTextView.setText(String.format(
                        getString(R.string.vip_exchange_text_format),
                        String.valueOf(progress * 10), String.valueOf(progress)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return root;
    }

    @OnClick(R.id.button_vip_exchange)
    public void onViewClicked() {
        // Sends the cost, not the step count: progress 7 sends 70.
        exchangeListener.onExchange(vipExchangeSeekBar.getProgress() * 10);
        dismiss();
    }
}
