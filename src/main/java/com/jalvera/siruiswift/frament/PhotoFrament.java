/*
 * Shows grouped photo paths in a vertical list and handles selection and deletion requests that
 * arrive as MessageKey messages. onCreateView loads a map of groups from
 * FileUtls.getGalleryPathFromSD("/Photo"), and onResume wraps that map in a PhotoAdapater.
 * onDataChanged toggles the adapter's select mode, or gathers the selected paths and asks for
 * confirmation before starting DeletedAlbumDataTask behind a loading dialog. When
 * KEY_PHOTO_DELETE_END arrives, the map is reloaded from storage. The adapter is created in
 * onResume, so these messages depend on onResume having run first.
 */
package com.jalvera.siruiswift.frament;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvera.siruiswift.R;
import com.jalvera.siruiswift.adapater.PhotoAdapater;
import com.jalvera.siruiswift.bean.FilePathModel;
import com.jalvera.siruiswift.notifition.MessageKey;
import com.jalvera.siruiswift.notifition.OnDataChangeObserver;
import com.jalvera.siruiswift.task.DeletedAlbumDataTask;
import com.jalvera.siruiswift.utils.FileUtls;
import com.jalvera.siruiswift.utils.ToastUtils;
import com.jalvera.siruiswift.view.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class PhotoFrament extends Fragment implements OnDataChangeObserver {
    private static final String TAG = "PhotoFrament";
    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.rv_photo)
    RecyclerView mRvPhoto;
    private PhotoAdapater mPhotoAdapater;
    /**
     * LinkedHashMap keeps groups in the order FileUtls returned them. Each FilePathModel's select
     * flag is read when a deletion is requested.
     */
    private LinkedHashMap<String, List<FilePathModel>> mPhotoPathFromSD;
    private AlertDialog mAlertDialog;

    public PhotoFrament() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inflate = inflater.inflate(R.layout.frament_photo, container, false);
        // The map is loaded once per view creation. onResume reuses it, and only the delete-end
        // message reloads it.
        mPhotoPathFromSD = FileUtls.getGalleryPathFromSD("/Photo");
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new adapter is built on every resume, over whatever map is current at that moment.
        mPhotoAdapater = new PhotoAdapater(getActivity(), mPhotoPathFromSD);
        mRvPhoto.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRvPhoto.setAdapter(mPhotoAdapater);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views through the binding. That binding throws if unbind() is called
        // twice.
        unbinder.unbind();
    }

    @Override
    public void onDataChanged(MessageKey key, Object object) {
        // Keys not listed below are ignored.
        switch (key) {
            case KEY_SELECTMODE:
                // Flips the adapter's select mode. notifyDataSetChanged makes the visible rows
                // redraw in the new mode.
                if (mPhotoAdapater.isSelectModeOpen()) {
                    mPhotoAdapater.setSelectModeOpen(false);
                } else {
                    mPhotoAdapater.setSelectModeOpen(true);
                }
                mPhotoAdapater.notifyDataSetChanged();
                break;
            case KEY_PHOTO_DELETE:
                // The map is reused and emptied on each delete request, so it holds only the
                // current selection.
                if (mStringListLinkedHashMap == null) {
                    mStringListLinkedHashMap = new LinkedHashMap<>();
                }else {
                    mStringListLinkedHashMap.clear();
                }
                ArrayList<String> selectpath = new ArrayList<>();
                // Example: a group with three photos, two of them selected, adds two paths to
                // selectpath and stores a list of those two models under that group's key. A group
                // with no selected photos gets no entry.
                for (String key1 : mPhotoPathFromSD.keySet()){
                    List<FilePathModel> filePathModels = mPhotoPathFromSD.get(key1);
                    ArrayList<FilePathModel> templist = new ArrayList<>();
                    for (FilePathModel filePathModel : filePathModels){
                        if (filePathModel.isSelect()){
                            selectpath.add(filePathModel.getPath());
                            templist.add(filePathModel);
                            mStringListLinkedHashMap.put(key1,templist);
                        }
                    }
                }
                // The dialog opens even when nothing is selected; the count it shows is
                // selectpath.size().
                showDeletedialog(selectpath);
                break;
            case KEY_PHOTO_DELETE_END:
                // The map is reread from storage instead of being edited in place, so the list
                // shows what actually remains. The adapter receives the new map before it is
                // redrawn.
                mPhotoPathFromSD = FileUtls.getGalleryPathFromSD("/Photo");
                mPhotoAdapater.setListHashMap(mPhotoPathFromSD);
                ToastUtils.showLongToast(R.string.Toast_deleteOK);
                // mLoadingDialog exists only after a deletion has been confirmed, hence the null
                // check.
                if (mLoadingDialog != null){
                    mLoadingDialog.dismiss();
                }
                mPhotoAdapater.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 是否删除dialog
     */
    private void showDeletedialog(final ArrayList<String> selectpath) {
        // The dialog is kept in a field so that both button listeners can dismiss it.
        mAlertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("是否要删除" + selectpath.size() +"张照片")
                .setIcon(R.drawable.hint)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The task starts first, then the confirmation closes, then a blocking
                        // progress dialog opens. That dialog stays up until KEY_PHOTO_DELETE_END
                        // dismisses it.
                        new DeletedAlbumDataTask(0).execute(selectpath);
                        mAlertDialog.dismiss();
                        showProcessdialog();
                    }
                }).create();
        mAlertDialog.show();
    }

    /**
     * Filled per group with the selected models at delete time and cleared on the next request.
     */
    private LinkedHashMap<String, ArrayList<FilePathModel>> mStringListLinkedHashMap;
    private LoadingDialog mLoadingDialog;

    /**
     * Neither back nor an outside touch closes this dialog, so the user waits until the delete-end
     * message dismisses it.
     */
    private void showProcessdialog() {
        mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }
}
