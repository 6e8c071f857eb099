// Stand-in for PlayerBase's ICover (player framework, not served): a receiver with a view laid
// over the picture; higher levels lie on top.
package com.kk.taurus.playerbase.receiver;

import android.view.View;

public interface ICover {

    View getView();

    int getCoverLevel();
}
