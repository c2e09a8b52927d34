/*
 * Collects up to three image Uris from the camera or the gallery and shows them as thumbnails in a
 * horizontal list. Both pickers report back through onActivityResult. Request code 0 is the
 * camera: its bitmap is written to a JPEG file by saveBitmap and added as a file Uri. Request code
 * 1 is the gallery, which may return one Uri or several in clip data. addPhoto and removePhoto
 * change the shared photos list, notify the adapter and call updateButtons, which enables or
 * disables both sources depending on whether three photos are held. Other code reads the result
 * through hasPhotos and getPhotos.
 */
package com.cylevex.mycleancity.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylevex.mycleancity.AppController;
import com.cylevex.mycleancity.R;
import com.cylevex.mycleancity.adapters.UriImageAdapter;
import com.cylevex.mycleancity.database.AppDatabaseHelper;
import com.cylevex.mycleancity.model.AppStrings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class PicsFragment extends Fragment {
    private TextView addPhotoText;
    private TextView infoText2;
    private TextView cameraText;
    private TextView galleryText;
    private ImageView cameraImage;

    private RecyclerView picsRecycler;
    private LinearLayout cameraLayout, galleryLayout;
    private AppDatabaseHelper session;
    private ProgressDialog progressDialog;
    private UriImageAdapter picsAdapter;
    /**
     * This single list is given to picsAdapter; addPhoto and removePhoto change it and then notify
     * the adapter and update the buttons.
     */
    private ArrayList<Uri> photos = new ArrayList<>();

    /**
     * Doubles as a capacity check. It returns false only when exactly three photos are held, after
     * disabling both source layouts and changing their background; otherwise it enables them and
     * returns true. Example: with 2 photos it returns true, and after a third is added the next
     * call returns false.
     */
    private boolean updateButtons() {
        if (photos.size() == 3) {
            cameraLayout.setEnabled(false);
            galleryLayout.setEnabled(false);
            cameraLayout.setBackgroundColor(Color.parseColor("#bbbbbb"));
            galleryLayout.setBackgroundColor(Color.parseColor("#bbbbbb"));
            return false;
        } else {
            cameraLayout.setEnabled(true);
            galleryLayout.setEnabled(true);
            cameraLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            galleryLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return true;
    }

    /**
     * Attaches an empty arguments bundle; no values are passed in.
     */
    public static PicsFragment newInstance() {
        PicsFragment fragment = new PicsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pics, container, false);
        session = new AppDatabaseHelper(getContext());
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(AppStrings.pleaseWaitText);

        addPhotoText = (TextView) rootView.findViewById(R.id.tvAddAPhoto);
        addPhotoText.setText(AppController.appContext.getResources().getString(R.string.add_a_photo));
        infoText2 = (TextView) rootView.findViewById(R.id.tvInfo2);
        infoText2.setText(AppController.appContext.getResources().getString(R.string.you_can_take_or_choose_up_to_3_images));
        cameraText = (TextView) rootView.findViewById(R.id.tv_camera);
        cameraText.setText(AppController.appContext.getResources().getString(R.string.camera));
        galleryText = (TextView) rootView.findViewById(R.id.tv_gallery);
        galleryText.setText(AppController.appContext.getResources().getString(R.string.gallery));

        cameraLayout = (LinearLayout) rootView.findViewById(R.id.ll_camera);
        galleryLayout = (LinearLayout) rootView.findViewById(R.id.ll_gallery);
        cameraImage = (ImageView) rootView.findViewById(R.id.img_camera);
        picsRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // The adapter receives this fragment and the photos field, which addPhoto and removePhoto
        // change before calling notifyDataSetChanged.
        picsAdapter = new UriImageAdapter(this, photos);
        // A sideways thumbnail strip.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        picsRecycler.setLayoutManager(layoutManager);
        picsRecycler.setAdapter(picsAdapter);

        // One listener serves both the camera icon and the camera layout.
        View.OnClickListener cameraClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra("return-data", true);
                // Request code 0 sends the result to the camera branch of onActivityResult.
                startActivityForResult(intent, 0);
            }
        };

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Allows picking several images, which then come back as clip data under request
                // code 1.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });
        cameraImage.setOnClickListener(cameraClick);
        cameraLayout.setOnClickListener(cameraClick);
        return rootView;
    }

    /**
     * Compresses the bitmap to JPEG at quality 90 in memory, writes it to a file named after the
     * current time in milliseconds inside a folder on external storage, and asks the media scanner
     * to index that file. Returns the absolute path, or an empty string if creating or writing the
     * file throws IOException.
     */
    public String saveBitmap(Bitmap bmp) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File dir = new File(Environment.getExternalStorageDirectory() + "/potholes");

        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            File file = new File(dir, Calendar.getInstance().getTimeInMillis() + ".jpg");
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(bytes.toByteArray());
            }

            MediaScannerConnection.scanFile(getContext(), new String[]{file.getPath()}, new String[]{"image/jpeg"}, null);

            Log.d("TAG", "File Saved::--->" + file.getAbsolutePath());

            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Once the limit is reached, any result, even a cancelled one, only shows the toast and is
        // dropped.
        if (photos.size() == 3) {
            Toast.makeText(getContext(), AppStrings.onlyThreePicsText, Toast.LENGTH_SHORT).show();
            return;
        }

        // Without this check, the getExtras, getClipData and getData calls below would throw on a
        // null intent.
        if (imageReturnedIntent == null) {
            return;
        }

        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // add to camera roll
                    Bitmap photo = (Bitmap) imageReturnedIntent.getExtras().get("data");
                    // The bitmap from the data extra is saved to disk first, so the list holds a
                    // file Uri rather than the bitmap itself.
                    String path = saveBitmap(photo);
                    // An empty path means the photo could not be saved; nothing is added.
                    if (path.equals("")) {
                        Toast.makeText(getContext(), AppStrings.errorOccurredText, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Uri uri = Uri.fromFile(new File(path));
                    addPhoto(uri);
                }
                break;
            case 1:
                if (imageReturnedIntent.getClipData() != null) {
                    int count = imageReturnedIntent.getClipData().getItemCount(); //evaluate the count before the for loop
                    // The room check runs once before the loop, and addPhoto checks again for each
                    // item. For example, with 2 photos held and 3 picked, the first is added and
                    // the other two each show the limit toast.
                    if (updateButtons()) {
                        for (int i = 0; i < count; i++) {
                            addPhoto(imageReturnedIntent.getClipData().getItemAt(i).getUri());
                        }
                    }
                } else if (imageReturnedIntent.getData() != null) {
                    Uri uri = imageReturnedIntent.getData();
                    addPhoto(uri);
                }
                break;
        }
    }

    /**
     * Checks for room with updateButtons before adding, then calls it again so the buttons reflect
     * the new count; the camera icon is hidden once any photo is held.
     */
    public void addPhoto(Uri uri) {
        if (updateButtons()) {
            photos.add(uri);
            // refresh the image list
            picsAdapter.notifyDataSetChanged();
            cameraImage.setVisibility(View.GONE);
            updateButtons();
        } else {
            Toast.makeText(getContext(), AppStrings.onlyThreePicsText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a toast when the list is empty, so a false result has already told the user why.
     */
    public Boolean hasPhotos() {
        if (photos.size() == 0) {
            Toast.makeText(getContext(), AppStrings.selectAtLeastOnePicText, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it skip the adapter
     * notification and the button update.
     */
    public ArrayList<Uri> getPhotos() {
        return photos;
    }

    /**
     * List.remove drops the first equal Uri; if none matches, the list is unchanged, but the
     * adapter is still notified and the buttons are rechecked. Removing one photo out of three
     * re-enables both sources, and emptying the list shows the camera icon again.
     */
    public void removePhoto(Uri photo) {
        photos.remove(photo);
        // refresh the image list
        picsAdapter.notifyDataSetChanged();
        if (photos.size() == 0) {
            cameraImage.setVisibility(View.VISIBLE);
        }
        updateButtons();
    }
}
