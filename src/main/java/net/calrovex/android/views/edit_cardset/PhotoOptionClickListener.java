/*
 * Acts on the choice made in the photo dialog built by takeOrSelectPhoto. Taking or picking a
 * photo starts another activity whose result comes back to EditCardListFragment.onActivityResult.
 * Deleting clears the image on the selected card's chosen side at once, with no upload.
 */
package net.calrovex.android.views.edit_cardset;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class PhotoOptionClickListener implements DialogInterface.OnClickListener {
    final EditCardListFragment fragment;
    final String[] names;
    final String takePhoto;
    final String selectPhoto;
    final String deletePhoto;

    PhotoOptionClickListener(EditCardListFragment fragment, String[] names, String takePhoto, String selectPhoto,
                             String deletePhoto) {
        this.fragment = fragment;
        this.names = names;
        this.takePhoto = takePhoto;
        this.selectPhoto = selectPhoto;
        this.deletePhoto = deletePhoto;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        // The tapped index is turned into its label and matched by text because the list has two
        // or three entries; this works only while the three labels differ.
        if (names[which].equals(this.takePhoto)) {
            // カメラ選択の場合

            // カメラの起動用Intent生成(カメラアプリ起動用)
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The request code 2 used below must equal the fragment's REQUEST_CAMERA, the code
            // onActivityResult checks for camera results.
            intent.addCategory(Intent.CATEGORY_DEFAULT);

            // カメラアプリを、結果を返すように起動(結果は画像の情報のみ)
            fragment.startActivityForResult(intent, 2);
        } else if (names[which].equals(this.selectPhoto)) {
            // アルバム選択の場合

            // 画像選択の為、Intentにタイプを設定
            Intent intent = new Intent();
            intent.setType("image/*");

            // アルバムアプリを起動
            intent.setAction(Intent.ACTION_PICK);
            // The code 1 matches the fragment's REQUEST_PICK.
            fragment.startActivityForResult(intent, 1);
        } else if (names[which].equals(this.deletePhoto)) {
            if (fragment.selectedImageButtonIsFront) {
                // Clearing both the URL and the path makes the side count as empty. The dialog
                // then offers no delete, and the front focus-out check treats a back without a
                // path as open for translation.
                fragment.selectedCardModel.cardImageUrlFront = null;
                fragment.selectedCardModel.cardImagePathFront = null;
            } else {
                fragment.selectedCardModel.cardImageUrlBack = null;
                fragment.selectedCardModel.cardImagePathBack = null;
            }
            fragment.containerLayout.updateCardImage(fragment.selectedCardModel);
        }
    }
}
