/*
 * Collects photos of the front and back of an ID card, previews them and uploads both in one
 * multipart request. Each photo comes either from the camera activity, which is handed the name
 * front or back, or from the gallery followed by a square crop that writes front.jpg or back.jpg
 * into the capture directory. The side field, set when a card frame is tapped, decides which file
 * and preview each result goes to, so it must be set before the pick dialog opens. Request codes
 * tie the steps together: 50 for the gallery, 54 for the camera, the crop library's own code for
 * cropping, and 51 and 53 for the storage and camera permissions. After an upload, the
 * id_card_uploaded flag is stored through the database session and the host receives the response.
 */
package app.auth.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dci.evrorex.utils.Values;
import com.evrorex.edzter.R;
import com.evrorex.edzter.camera.CameraActivity;
import com.evrorex.edzter.clip.CropImage;
import com.evrorex.edzter.clip.CropImageView;
import com.evrorex.edzter.common.models.AuthResponse;
import com.evrorex.edzter.common.models.UserDetails;

import java.io.File;
import java.io.IOException;

import api.ApiClient;
import app.database.MagazineDatabase;
import com.evrorex.edzter.utils.CryptoHelper;
import com.bumptech.glide.Glide;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

public class IdCardUploadFragment extends Fragment {

    private IdCardListener mListener;
    private MagazineDatabase mUserSession;
    private UserDetails objLoginDetails;
    private ImageView backButton;
    private FrameLayout frontFrameLayout, backFrameLayout;
    private ImageView frontImageView, backImageView;
    private Button submitImages;
    private ProgressBar progressWheel;
    /**
     * Null until a card frame is tapped. showPreview, launchCamera and the gallery result treat
     * any value other than front as back.
     */
    private CardSide side;

    enum CardSide {
        front, back
    }

    public IdCardUploadFragment() {
    }

    public static IdCardUploadFragment newInstance() {
        IdCardUploadFragment fragment = new IdCardUploadFragment();
        return fragment;
    }

    /**
     * Caching is turned off because the same file path is rewritten on every capture, and a cached
     * bitmap would show the previous photo.
     */
    private void showPreview(String path) {
        if (side == CardSide.front) {
            Glide.with(IdCardUploadFragment.this).load(path).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(frontImageView);
        } else {
            Glide.with(IdCardUploadFragment.this).load(path).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).skipMemoryCache(true).into(backImageView);
        }
    }

    /**
     * Each button dismisses the dialog before starting its image source, so the dialog does not
     * stay behind the camera or gallery screen.
     */
    private void showPickDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.select_picture, null);
        View cameraButton = dialogView.findViewById(R.id.choose_photo);
        View galleryButton = dialogView.findViewById(R.id.select_action);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startCameraFlow();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openGallery();
            }
        });
        dialog.show();
    }

    /**
     * Both files must exist before anything is sent. The size check uses whole megabytes, so a
     * file is rejected only from 6 MB upward.
     */
    private void uploadImages() {
        String pathName = CameraActivity.storage.getCaptureDirectory();
        File frontFile = new File(pathName, "front.jpg");
        File backFile = new File(pathName, "back.jpg");
        if (frontFile.exists() && backFile.exists()) {
            // fileSizeMb truncates its result. For example, 5,767,168 bytes gives 5 and passes,
            // while 6,291,456 bytes gives 6 and is rejected.
            if (fileSizeMb(frontFile) > 5) {
                Toast.makeText(getActivity(), "File Too Large. Please Check size is below 5MB", Toast.LENGTH_LONG).show();
                return;
            }

            if (fileSizeMb(backFile) > 5) {
                Toast.makeText(getActivity(), "File Too Large. Please Check size is below 5MB", Toast.LENGTH_LONG).show();
                return;
            }
            // Runs on the thread pool so that the upload does not queue behind other AsyncTasks on
            // the serial executor.
            new UploadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, frontFile, backFile);
        } else {
            Toast.makeText(getActivity(), "Please Make Sure Both Files Attached", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The camera is launched only after the permission check passes. Otherwise it is launched from
     * onRequestPermissionsResult.
     */
    private void startCameraFlow() {
        checkCameraPermission();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Stale capture files are deleted only once storage permission is granted, either here or
        // in onRequestPermissionsResult with code 51. This keeps front.jpg and back.jpg from an
        // earlier session from passing the existence check in uploadImages.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 51);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 51);
            }
        } else {
            clearCaptureFolder();
        }

        // The session stays open for the fragment's life, because UploadTask reads the user
        // details and writes the uploaded flag through it.
        mUserSession = new MagazineDatabase(getActivity());
        mUserSession.open();
        objLoginDetails = mUserSession.getUserDetails();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFrontFirst switches to false only when a listener received the first press, so
                // only the first delivered press goes to onIdCardBackPressed.
                if (isFrontFirst) {
                    if (mListener != null) {
                        mListener.onIdCardBackPressed();
                        isFrontFirst = false;
                    }
                } else {
                    if (mListener != null) {
                        mListener.onIdCardBackPressedAgain();
                    }
                }
            }
        });

        frontFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFrontSide();
            }
        });

        // The side must be set before the dialog opens, because every later result is routed by
        // it.
        backFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                side = CardSide.back;
                showPickDialog();
            }
        });

        submitImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImages();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera activity returns the saved file's path in the absolutePath extra, and that
        // path is previewed directly with no crop step.
        if (requestCode == 54 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(getActivity(), data.getStringExtra("absolutePath") + "", Toast.LENGTH_SHORT).show();
            showPreview(data.getStringExtra("absolutePath"));
        } else if (requestCode == 50) {
            if (data != null) {
                Uri uri = data.getData();
                String savePath = CameraActivity.storage.getCaptureDirectory();
                if (side == CardSide.front) {
                    File file = new File(savePath, "front.jpg");
                    // Produces a square crop of 800 by 800 pixels, written straight to front.jpg
                    // so that uploadImages finds it by name.
                    CropImage.activity(uri)
                            .setOutputUri(Uri.fromFile(file))
                            .setAspectRatio(1, 1)
                            .setGuidelines(CropImageView.GuidelineMode.ON)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setRequestedSize(800, 800)
                            .setMultiTouchEnabled(false)
                            .start(getActivity(), this);
                } else {
                    File file = new File(savePath, "back.jpg");
                    CropImage.activity(uri)
                            .setOutputUri(Uri.fromFile(file))
                            .setAspectRatio(1, 1)
                            .setGuidelines(CropImageView.GuidelineMode.ON)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setRequestedSize(800, 800)
                            .setMultiTouchEnabled(false)
                            .start(getActivity(), this);
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Result of the crop screen; CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE signals a crop error
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                Toast.makeText(getActivity(), "Error Occured", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_OK) {
                // The crop's output Uri is the file Uri given to setOutputUri, so its path is the
                // front.jpg or back.jpg file.
                showPreview(result.getUri().getPath());
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement IdCardListener.
        mListener = (IdCardListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_i_d_card_upload, container, false);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        frontFrameLayout = (FrameLayout) rootView.findViewById(R.id.id_card_front_layout);
        backFrameLayout = (FrameLayout) rootView.findViewById(R.id.id_card_back_layout);
        frontImageView = (ImageView) rootView.findViewById(R.id.front_id_image_view);
        backImageView = (ImageView) rootView.findViewById(R.id.back_id_image_view);
        submitImages = (Button) rootView.findViewById(R.id.submit_images);
        progressWheel = (ProgressBar) rootView.findViewById(R.id.progress_wheel);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mListener != null) {
            mListener = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 53 comes from checkCameraPermission and code 51 comes from the storage request in
        // onActivityCreated. An empty result array, as on a cancelled request, counts as a denial.
        if (requestCode == 53) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                launchCamera();
            } else {
                Toast.makeText(getActivity(), "Permission Needed to take picture from camera.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 51) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                clearCaptureFolder();
            } else {
                Toast.makeText(getActivity(), "Permission Needed to store file.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The fileName extra tells CameraActivity which side is being captured. The result comes back
     * in onActivityResult under code 54.
     */
    private void launchCamera() {
        Intent cameraApp = new Intent(getActivity(), CameraActivity.class);
        if (side == CardSide.front) {
            cameraApp.putExtra("fileName", "front");
        } else {
            cameraApp.putExtra("fileName", "back");
        }

        startActivityForResult(cameraApp, 54);
    }

    /**
     * Both branches request the permission the same way, and the answer arrives in
     * onRequestPermissionsResult under code 53.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 53);
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 53);
            }
        } else {
            launchCamera();
        }
    }

    /**
     * If no app handles ACTION_PICK on the images collection, the code falls back to a GET_CONTENT
     * chooser for any image type. Both routes return under code 50.
     */
    private void openGallery() {
        // Pick an image from the gallery
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(photoPickerIntent, 50);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Intent for gallery
            Intent intent = new Intent();
            // The fallback intent, which offers a chooser over any app that can supply an image.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getActivity().getString(R.string.select_photo_gallery)), 50);
        }
    }

    /**
     * Lets the host restart the front-side capture, by setting the side and opening the pick
     * dialog again.
     */
    public void restartFrontCapture() {
        selectFrontSide();
    }

    /**
     * Sends the front and back files and the user identifiers in one request, off the main thread.
     * The result is null if anything throws, or if Retrofit's body() is empty for a non-success
     * response.
     */
    private class UploadTask extends AsyncTask<File, Void, AuthResponse> {

        /**
         * files[0] must be the front image and files[1] the back image, which is the order
         * uploadImages passes them in.
         */
        protected AuthResponse doInBackground(File... files) {
            try {
                File frontFile = files[0];
                File backFile = files[1];

                Values values = Values.getInstance();
                String strUserID;
                // A null, empty or "0" user ID is sent as "0". The value is encrypted with the key
                // from Values before it goes into a text part.
                if (objLoginDetails.getUserID() != null && !objLoginDetails.getUserID().equals("") && !objLoginDetails.getUserID().equals("0")) {
                    strUserID = objLoginDetails.getUserID();
                } else {
                    strUserID = "0";
                }

                RequestBody customerId = RequestBody.create(MediaType.parse("text/plain"), CryptoHelper.getInstance().encrypt(strUserID, values.getKey()));
                RequestBody libUserId = RequestBody.create(MediaType.parse("text/plain"), objLoginDetails.getLibUsrId());
                RequestBody frontFileRequestBody = RequestBody.create(MediaType.parse("image/jpeg"), frontFile);
                // Both image parts use the same form field name, "image", and are told apart by
                // their file names, front.jpg and back.jpg.
                MultipartBody.Part frontFileMultiPartObj = MultipartBody.Part.createFormData("image", frontFile.getName(), frontFileRequestBody);

                RequestBody backFileRequestBody = RequestBody.create(MediaType.parse("image/jpeg"), backFile);
                MultipartBody.Part backFileMultiPartObj = MultipartBody.Part.createFormData("image", backFile.getName(), backFileRequestBody);

                // execute() is a blocking call, which is only allowed here because doInBackground
                // runs on a worker thread.
                Response<AuthResponse> fileUploadResponseObj = ApiClient.getApiService().uploadIdCard(frontFileMultiPartObj, backFileMultiPartObj, customerId, libUserId).execute();
                return fileUploadResponseObj.body();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressWheel.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(AuthResponse response) {
            super.onPostExecute(response);
            progressWheel.setVisibility(View.GONE);
            ContentValues contentValues = new ContentValues();
            // The flag becomes "1" only when a response arrived with the status "Success", in any
            // letter case. A null response or any other status stores "0".
            if (response != null && response.getStatus().equalsIgnoreCase("Success")) {
                contentValues.put("id_card_uploaded", "1");
            } else {
                contentValues.put("id_card_uploaded", "0");
            }

            // The map always holds the flag at this point, so the flag is saved after every upload
            // attempt.
            if (contentValues.size() > 0) {
                mUserSession.saveUserDetails(contentValues);
            }
            // The response may be null, and the host must handle that case.
            if (mListener != null) {
                mListener.onUploadResult(response);
            }
        }
    }


    /**
     * Deletes every file in the capture directory if it exists, or creates the directory
     * otherwise, so that later captures and crops have a place to be written.
     */
    private void clearCaptureFolder() {
        File directory = new File(CameraActivity.storage.getCaptureDirectory());

        if (directory.exists()) {
            File[] files = directory.listFiles();
            for (File file : files) {
                file.delete();
            }
        } else {
            boolean outcome = directory.mkdirs();
            Log.d("@@@@", "able to create a folder -> " + outcome);
        }
    }

    /**
     * True until the first back press is delivered to a listener, after which back presses use the
     * second callback.
     */
    private boolean isFrontFirst = true;

    private void selectFrontSide() {
        side = CardSide.front;
        showPickDialog();
    }

    /**
     * Converts bytes to whole megabytes with integer division, which drops any fraction.
     */
    private long fileSizeMb(File file) {
        return file.length() / 1024L / 1024L;
    }
}
