package com.melvebex.app.view.fragment;

import com.google.android.material.snackbar.Snackbar;
import com.melvebex.app.app.App;
import com.melvebex.app.network.exception.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Handles the exchange result. true calls App.login(), and false shows a short "兑换失败" snackbar.
 */
class ExchangeResultObserver implements Observer<Boolean> {
    final MenuUserFragment fragment;

    ExchangeResultObserver(MenuUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Boolean bo) {
        if (bo) {
//            兑换成功
            App.login();
        } else if (fragment.getActivity() != null) {
//           兑换失败 (shown while the tab is in its activity)
            Snackbar.make(fragment.getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "兑换失败", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            int code = ((ApiException) e).getCode();
            // API codes 688 and 699 end the whole process. Every other error is ignored without
            // feedback.
            if (code == 688 || code == 699) {
                System.exit(0);
            }
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {

    }
}
