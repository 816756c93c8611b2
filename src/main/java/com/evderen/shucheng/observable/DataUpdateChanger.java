/*
 * Acts as a broadcast hub: notifyChange pushes an UpdateType to every registered observer, and as
 * an observer itself it reacts to User notifications by pausing all downloads and then starting
 * the bookcase favorites download.
 */
package com.evderen.shucheng.observable;

import com.downloader.DownloadService;

import java.util.Observable;
import java.util.Observer;

public class DataUpdateChanger extends Observable implements Observer {

    public enum UpdateType {
        bookcase_favorite_update_start,
        bookcase_favorite_update_over,
        bookcase_favorite_change,
        person_of_center_buy,
        person_of_center_collection,
        person_of_center_note,
        person_of_center_comment,
        update_single_book_buy;

        /**
         * Each enum constant is one shared instance, so an extra set here is seen by every later
         * user of that constant until replaced.
         */
        Object object;

        public void setExtra(Object object) {
            this.object = object;

        }

        public Object getExtra() {
            return object;
        }
    }


    public void notifyChange(UpdateType data) {
        // Observable.notifyObservers does nothing unless the changed flag is set first.
        setChanged();

        notifyObservers(data);
    }


    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof User) {
            DownloadService.Action(DownloadService.Command.COMMEND_ALL_DOWNLOAD_PAUSE);
            DownloadService.Action(DownloadService.Command.COMMEND_DOWN_BOOKCASE_FAVORITE);
        }
    }
}
