/*
 * Deletes the given file paths on a background thread, then broadcasts a photo-delete-end
 * notification. Deletion only runs when the index passed to the constructor is 0, but the
 * notification is sent in every case.
 */
package com.jalvera.siruiswift.task;

import android.os.AsyncTask;

import com.jalvera.siruiswift.notifition.DataChangeNotification;
import com.jalvera.siruiswift.notifition.MessageKey;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.LogUtils;

import java.util.ArrayList;

public class DeletedAlbumDataTask extends AsyncTask<ArrayList<String>, Integer, Void> {
    private static final String TAG = DeletedAlbumDataTask.class.getSimpleName();
    public int mCurrentItem;


    public DeletedAlbumDataTask(int currentItem) {
        mCurrentItem = currentItem;
    }

    @Override
    protected Void doInBackground(ArrayList<String>... arrayLists) {
        ArrayList<String> filenames = arrayLists[0];

        // Any other index skips deletion entirely. Paths that do not exist are only logged, and
        // the loop goes on to the next path.
        if (mCurrentItem == 0) {
            for (String filePath : filenames) {
                if (FileUtls.exists(filePath)) {
                    FileUtls.deleteFile(filePath);
                } else {
                    LogUtils.i(TAG, "路径不准确");
                }
            }
        }

        return null;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        LogUtils.i(TAG, "删除的进度====" + values);

    }


    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        // Runs on the UI thread after the background step, even when nothing was deleted.
        DataChangeNotification.getInstance().notifyDataChanged(MessageKey.KEY_PHOTO_DELETE_END);


    }

}
