/*
 * Builds a settings screen: on creation it wires click handlers for a switch image, three binding
 * toggles, a link to another screen, a back row and a cache-clearing row, and shows the size of
 * the app's external cache directory in megabytes. The size comes from a recursive byte count. The
 * clear row opens a confirmation dialog whose positive button recursively empties that directory
 * and then recounts it. Toggle state lives in int fields that each handler flips between 0 and 1
 * and uses to pick the next image.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.tools.SelectPicPopupWindow;
import com.norronex.tools.ZiTiPopWindow;

import java.io.File;

public class OptionActivity extends SwipeBackActivity {
	ImageView backimg;
	private TextView backtv;
	TextView liuliangtongji;
	private RelativeLayout ctrlLayout, boundLayout, toumingLayout;
	RelativeLayout qinghuanLayout;
	ImageView kaiguanimg, bangqq, bangweixin, bangweibo;
	private LinearLayout backll;
	/**
	 * Starts at 1, matching a switch that is shown as on, so the first click moves it to 0 and
	 * shows the off image.
	 */
	private int flag = 1;
	/**
	 * Each starts at 0, so the first click on its image shows the bound icon; the three flip
	 * independently of each other.
	 */
	private int flag1 = 0, flag2 = 0, flag3 = 0;
	TextView quxiao, zuijia, zuisheng, jiaosheng;
	TextView liulianginfo, zitiinfo;
	SelectPicPopupWindow menuWindow;
	ZiTiPopWindow zitiWindow;
	File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option);
		// The external cache directory can be null when external storage is unavailable; the size
		// path then falls into its catch block and the delete path does nothing.
		this.file = this.getExternalCacheDir();
		this.backll = (LinearLayout) findViewById(R.id.backll);
		this.bangqq = (ImageView) findViewById(R.id.bangqqimg);
		this.bangweixin = (ImageView) findViewById(R.id.bangweixinimg);
		this.bangweibo = (ImageView) findViewById(R.id.bangweiboimg);
		this.backimg = (ImageView) findViewById(R.id.backimg);
		this.backtv = (TextView) findViewById(R.id.backtv);
		this.qinghuanLayout = (RelativeLayout) findViewById(R.id.qingkonghuancunrl);
		this.zuijia = (TextView) findViewById(R.id.zuijia);
		this.zuisheng = (TextView) findViewById(R.id.zuisheng);
		this.jiaosheng = (TextView) findViewById(R.id.jiaosheng);
		this.quxiao = (TextView) findViewById(R.id.quxiao);
		this.liuliangtongji = (TextView) findViewById(R.id.liuliangtongji);

		try {
			// The long byte count is cast to int and then divided twice by 1024 with integer
			// division, so 3,500,000 bytes becomes 3417 and then 3, shown as 3M; anything under 1
			// MB shows 0M.
			this.liuliangtongji.setText((int) getFolderSize(file) / 1024
					/ 1024 + "M");
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.ctrlLayout = (RelativeLayout) findViewById(R.id.pop_layout);
		this.boundLayout = (RelativeLayout) findViewById(R.id.boundoptionrl);
		this.boundLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(OptionActivity.this, BoungOptionActivity.class));
			}
		});
		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.kaiguanimg = (ImageView) findViewById(R.id.kaiguan);

		this.kaiguanimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only this handler writes flag, and it writes only 0 or 1, so exactly one case
				// runs per click.
				switch (flag) {
				case 0:
					kaiguanimg.setImageResource(R.drawable.kai);
					Toast.makeText(OptionActivity.this.getApplication(),
							"已打开", 1000).show();
					flag = 1;
					break;
				case 1:
					kaiguanimg.setImageResource(R.drawable.guan);
					Toast.makeText(OptionActivity.this.getApplication(),
							"已关闭", 1000).show();
					flag = 0;
					break;
				}
			}
		});
		this.bangqq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch (flag1) {
				case 0:
					bangqq.setImageResource(R.drawable.bangkai);
					flag1 = 1;
					break;
				case 1:
					bangqq.setImageResource(R.drawable.bangguan);
					flag1 = 0;
					break;
				}
			}
		});
		this.bangweixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch (flag2) {
				case 0:
					bangweixin.setImageResource(R.drawable.bangkai);
					flag2 = 1;
					break;
				case 1:
					bangweixin.setImageResource(R.drawable.bangguan);
					flag2 = 0;
					break;
				}

			}
		});
		this.bangweibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch (flag3) {
				case 0:
					bangweibo.setImageResource(R.drawable.bangkai);
					flag3 = 1;
					break;
				case 1:
					bangweibo.setImageResource(R.drawable.bangguan);
					flag3 = 0;
					break;
				}
			}
		});
		this.qinghuanLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				showDialog();

			}
		});

	}

	/**
	 * Sums the lengths of every plain file under the directory by recursing into subdirectories.
	 * Any exception stops the walk and is only printed, so the result can be a partial sum, or 0
	 * when the first listing already fails.
	 */
	private long getFolderSize(File file) throws Exception {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				// 如果下面还有文件
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param filePath
	 *            文件夹完整绝对路径
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath) {

		// Deletes depth-first. Each child is passed with deleteThisPath true, so files are removed
		// and emptied subdirectories follow, while a top-level call with false leaves the starting
		// directory itself in place.
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				if (file.isDirectory()) {// 处理目录
					File files[] = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						this.deleteFolderFile(files[i].getAbsolutePath(), true);
					}
				}
				if (deleteThisPath) {
					if (!file.isDirectory()) {// 如果是文件，删除
						file.delete();
					} else {// 目录
						// Re-lists after the recursive pass, so only a directory that ended up
						// empty is deleted; one still holding an entry that failed to delete is
						// kept.
						if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
							file.delete();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showDialog() {
		LayoutInflater.from(this);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("确定清空？");

		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						// Passing false clears only the contents and keeps the cache directory. A
						// null directory becomes a null path, which the empty-path check in
						// deleteFolderFile skips.
						deleteFolderFile(file == null ? null : file.getPath(), false);
						try {
							// Recounts after deletion so the label shows what remained, using the
							// same megabyte truncation as on creation.
							liuliangtongji.setText((int)getFolderSize(file)/1024/1024+"M");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The cancel button only dismisses the dialog and leaves the files and the
						// label as they are.
						dialog.cancel();
					}
				});

		dialog.show();

	}
}
