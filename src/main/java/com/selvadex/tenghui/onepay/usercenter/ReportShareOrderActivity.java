/*
 * Lets the user pick or take photos for the commodity passed in the intent, then posts them with a
 * comment as a share order. Each photo is shown in the grid and also saved as a compressed JPEG
 * file. Submitting is a chain of requests: requestVerifyCode fetches a code, uploadNextPhoto sends
 * one file per request, and each success moves currentIndex on. After the last file, submitOrder
 * posts the collected photo URLs. onSuccess routes each response by its request tag, and any
 * failed request only shows a toast.
 */
package com.selvadex.tenghui.onepay.usercenter;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvadex.tenghui.onepay.R;
import com.selvadex.tenghui.onepay.base.BaseActivity;
import com.selvadex.tenghui.onepay.base.common.CommonRequest;
import com.selvadex.tenghui.onepay.base.common.CommonResponse;
import com.selvadex.tenghui.onepay.base.common.ResponseCallback;
import com.selvadex.tenghui.onepay.base.http.HttpRequest;
import com.selvadex.tenghui.onepay.bean.CommodityDetailsInfo;
import com.selvadex.tenghui.onepay.util.DigestFactory;
import com.selvadex.tenghui.onepay.usercenter.adapter.ShareImageAdapter;
import com.selvadex.tenghui.onepay.view.CommonToast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReportShareOrderActivity extends BaseActivity implements View
		.OnClickListener, ResponseCallback {

	private CommodityDetailsInfo commodity;
	private GridView pictureGrid;

	private ShareImageAdapter pictureAdapter;

	/**
	 * Shared with pictureAdapter; the upload tile added in initData stays last and photos are
	 * inserted in front of it.
	 */
	List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private TextView reportButton;

	EditText commentEdit;
	String comment;
	List<String> photoUrls;
	private ByteArrayOutputStream imageBuffer;
	private File imageFile;
	/**
	 * Holds one saved JPEG per photo, in the order added; uploadNextPhoto walks it by
	 * currentIndex.
	 */
	private List<File> imageFiles = new ArrayList<File>();

	int currentIndex = 0;
	/**
	 * Verification code from the yanzheng response, hashed into every upload request.
	 */
	private String code;

	@Override
	protected void initViews() {
		TextView titleText = (TextView) findViewById(R.id.tv_title_text);
		titleText.setText("发表晒单");
		titleText.setVisibility(View.VISIBLE);
		ImageView backButton = (ImageView) findViewById(R.id
				.iv_title_back_button);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		commentEdit = (EditText) findViewById(R.id.et_comment);

		pictureGrid = (GridView) findViewById(R.id.gv_picture);
		reportButton = (TextView) findViewById(R.id.tv_report_comment);
		reportButton.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			commodity = (CommodityDetailsInfo) intent
					.getSerializableExtra("commodity");
		}

		// This tile is added before any photo, so later inserts at size()-1 always keep it at the
		// end.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R
				.drawable.upload);
		bitmaps.add(bitmap);

		pictureAdapter = new ShareImageAdapter(this, bitmaps);
		pictureGrid.setAdapter(pictureAdapter);
	}

	@Override
	public void onSuccess(HttpRequest httpRequest, CommonResponse commonResponse) {
		if (null != commonResponse) {
			String status = commonResponse.getStatu();
			// The tag passed to CommonRequest.send picks the branch, so each request's tag must
			// match one of these cases.
			switch (httpRequest.getTag().toString()) {
				case "yanzheng":
					if (status.equals("0")) {
						// Only a "0" status stores the code and starts the uploads; any other
						// status ends the chain silently.
						code = commonResponse.getData().toString();
						uploadNextPhoto();
					}
					break;
				case "singphotoup":
					if ("0".equals(status)) {
						String data = (String) commonResponse.getData();
						Log.i("photoAddress", data);
						photoUrls.add(data);
						// Example with three files: after the third URL arrives currentIndex
						// becomes 3, which is not less than 3, so submitOrder runs.
						currentIndex++;
						if (currentIndex < imageFiles.size()) {
							uploadNextPhoto();
						} else {
							submitOrder();
						}
					} else if ("2".equals(status)) {
						CommonToast.makeToast(this, "上传图片超时", Toast
								.LENGTH_SHORT).show();
						break;
					} else if ("1".equals(status)) {
						CommonToast.makeToast(this, commonResponse.getMsg(),
								Toast.LENGTH_SHORT).show();
						break;
					}
					break;
				case "ordersuncontent":
					if ("0".equals(status)) {
						CommonToast.makeToast(this, "晒单评论成功！", Toast
								.LENGTH_SHORT).show();
						// Opens AcquiredCommodityActivity without calling finish on this screen.
						startActivity(new Intent(this,
								AcquiredCommodityActivity.class));
					} else if ("1".equals(status)) {
						CommonToast.makeToast(this, "用户没用登录", Toast
								.LENGTH_SHORT).show();
						break;
					} else if ("2".equals(status)) {
						CommonToast.makeToast(this, "系统错误请稍后再试", Toast
								.LENGTH_SHORT).show();
						break;
					} else if ("3".equals(status)) {
						CommonToast.makeToast(this, "该商品已\u55ee单", Toast
								.LENGTH_SHORT).show();
						break;
					}
					break;
			}
		}

	}


	@Override
	public void onFailure(HttpRequest httpRequest, String
			errorCode, String errorMessage) {
		// The same toast covers a failure of any of the three chained requests, and the chain
		// stops there.
		CommonToast.makeToast(this, "发表评论失败", Toast.LENGTH_SHORT).show();
	}


	/**
	 * Flattens nested lists and ends every item with ";", skipping null and empty-string items.
	 * Example: ["a", null, "", ["b","c"]] gives "a;" then "b;c;" plus ";", so "a;b;c;;". A null or
	 * empty list gives "".
	 */
	public static String joinList(List<?> comList) {
		StringBuffer buffer = new StringBuffer();
		if (comList != null && comList.size() > 0) {
			for (int i = 0; i < comList.size(); i++) {
				if (comList.get(i) != null && !"".equals(comList.get(i))) {
					if (comList.get(i) instanceof List) {
						buffer.append(joinList((List<?>) comList.get(i)));
						buffer.append(";");
					} else {
						buffer.append(comList.get(i));
						buffer.append(";");
					}

				}
			}
		}
		return buffer.toString();
	}

	private void uploadNextPhoto() {
		Map<String, Object> params = new HashMap<>();
		// The stored code, with a fixed prefix, is hashed to hex by the default DigestFactory on
		// each call.
		params.put("code", DigestFactory.createDefault().hexDigest("CODE_PREFIX_PLACEHOLDER" +
				code));
		params.put("type", "1");
		// With no saved files no request is sent, so no response arrives to continue the chain.
		if (null != imageFiles && 0 != imageFiles.size()) {
			params.put("Filedata", imageFiles.get(currentIndex));
			CommonRequest.send(this, "api/exhibition/singphotoup", params,
					this, "singphotoup", "POST", true, false);
		}
	}


	private void submitOrder() {
		Map<String, Object> map = new HashMap<>();
		map.put("sd_shopid", commodity.getId());
		map.put("sd_qishu", commodity.getQishu());
		map.put("sd_title", commodity.getTitle());
		map.put("sd_content", comment);
		// Example: URLs ["u1","u2"] are sent as "u1;u2;".
		map.put("sd_photolist", joinList(photoUrls));
		CommonRequest.send(this, "api/exhibition/ordersuncontent", map, this,
				"ordersuncontent", "POST", true, false);

	}

	/**
	 * Entry point of the submit chain; its success reply triggers the first upload.
	 */
	final void requestVerifyCode() {
		Map<String, Object> params = new HashMap<>();
		CommonRequest.send(this, "api/shopcart/yanzheng", params, this,
				"yanzheng", "POST", false, true);
	}


	@Override
	protected void initListeners() {
		// A view keeps only one click listener, so whichever of initViews and initListeners runs
		// last decides what handles the report button.
		reportButton.setOnClickListener(new ReportShareOrderClickListener
				(this));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_report_share_oreder;
	}

	// 打开相机拍照，照片保存到 OnePayImage/image.jpg（相机只存入已有的文件夹）
	public void takePhoto() {
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/OnePayImage");
		folder.mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Every capture writes to the same image.jpg, so onActivityResult copies it to a file
		// named by time before the next capture overwrites it.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(folder, "/image.jpg")));
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && requestCode == 200) {
			if (Environment.getExternalStorageState().equals(Environment
					.MEDIA_MOUNTED)) {
				// The name comes from the current time down to the second and is shown in the
				// toast below.
				String imageName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale
						.CHINA)) + ".jpg";
				CommonToast.makeToast(this, imageName, Toast.LENGTH_LONG).show();
				Bitmap bmp = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory().getPath() +
						"/OnePayImage/image.jpg");

				File file = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/OnePayImage/");
				if (!file.exists()) {
					file.mkdirs();
				}

				FileOutputStream fileOutputStream = null;
				String fileName = Environment.getExternalStorageDirectory()
						.getPath() + "/OnePayImage/" + imageName;
				try {
					fileOutputStream = new FileOutputStream(fileName);

					// Re-encodes the decoded capture at JPEG quality 60 into the timestamped file.
					bmp.compress(Bitmap.CompressFormat.JPEG, 60,
							fileOutputStream);
					imageFile = new File(fileName);
					imageFiles.add(imageFile);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.flush();
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Example: [upload] becomes [p1, upload], then [p1, p2, upload].
				bitmaps.add(bitmaps.size() - 1, bmp);
				pictureAdapter.setBitmaps(bitmaps);
				pictureAdapter.notifyDataSetChanged();
			}
		} else if (resultCode == RESULT_OK && requestCode == 100) {
			//要得到bitmap数据
			/**
			 * 得到bitmap
			 */
			ContentResolver resolver = getContentResolver();
			Uri originalUri = data.getData();
			Bitmap photo = null;
			try {
				photo = MediaStore.Images.Media.getBitmap(resolver,
						originalUri);

			} catch (IOException e) {
				e.printStackTrace();
			}
			// A picked image that cannot be decoded leaves the grid and file list unchanged.
			if (photo == null) {
				return;
			}
			/**
			 * 获取到的一张图片
			 */
			imageBuffer = null;
			try {
				/**
				 * 将图片写入文件，创建个文件的File对象
				 * 1,把图片转化位字节数组
				 * 2，调用写文件的方法
				 */
				imageBuffer = new ByteArrayOutputStream();
				// Quality 50 JPEG bytes kept in memory until written to the cache file.
				photo.compress(Bitmap.CompressFormat.JPEG, 50, imageBuffer);
				/*
				 * 获取bitmap的路径和名，创建文件名，创建路径
				  */
				String[] proj = {MediaStore.Images.Media.DATA};
				// Reads the picked image's file path only to reuse its name in the cache file.
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);//managedQuery() 从请求源得到一个游标。
				int imageIndex = cursor.getColumnIndexOrThrow(MediaStore.Images
						.Media.DATA);


				cursor.moveToFirst();
				String imagePath = cursor.getString(imageIndex);

				/**
				 * 调用写文件的方法，得到文件：形参为图片数组和缓存目录里的新路径，相册原图不动
				 */
				imageFile = writeBytesToFile(imageBuffer.toByteArray(),
						File.createTempFile("share", "_" + new File(imagePath)
								.getName(), getCacheDir()).getPath());
				imageFiles.add(imageFile);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					imageBuffer.flush();
					imageBuffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			bitmaps.add(bitmaps.size() - 1, photo);
			/**
			 * 将获取到的图片列表给GridView ，用于展示
			 */
			pictureAdapter.setBitmaps(bitmaps);
			pictureAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 写文件
	 */
	public static File writeBytesToFile(byte[] array, String path) {
		FileOutputStream outputStream = null;
		BufferedOutputStream bufferedStream = null;
		File file = null;
		try {
			file = new File(path);
			outputStream = new FileOutputStream(file);
			bufferedStream = new BufferedOutputStream(outputStream);
			bufferedStream.write(array);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufferedStream != null) {
				try {
					// Closing the buffered stream flushes it and closes the FileOutputStream it
					// wraps.
					bufferedStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}


	@Override
	public void onClick(View v) {
		// Only the back button is routed here.
		switch (v.getId()) {
			case R.id.iv_title_back_button:
				finish();
				break;
		}
	}
}
