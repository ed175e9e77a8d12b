package com.qualelio.vrpdlplayer.modules.main;

import android.view.View;
import android.widget.AdapterView;

/** A favourite tapped: opens its detail screen. */
class FavoriteItemClickListener implements AdapterView.OnItemClickListener {
    private final MyCollectionAcitivity owner;

    FavoriteItemClickListener(MyCollectionAcitivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes favoriteList directly, so the adapter must show that same list in
        // the same order.
        VideoInfoOpener.open(owner, owner.favoriteList.get(position));
    }
}
