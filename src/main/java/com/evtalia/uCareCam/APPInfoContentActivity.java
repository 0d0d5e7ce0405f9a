/*
 * Shows help images one page at a time, with previous and next buttons, one-finger drag,
 * two-finger zoom, and a quick double tap that restores the default fit. The "mode" extra picks a
 * row of Drawable_ID, and page indexes into that row. Each page change reloads the image, resets
 * the scale type and clears the cached image size. onTouch rebuilds the image matrix from
 * savedMatrix on every move and sets b2Cliok when a drag or zoom is applied, so onClick, reached
 * through the ImageView's own touch handling, can tell a gesture from a tap. onResume sends the
 * row's title to MainFrameworkActivity.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evtalia.utils.Util;

import java.util.HashMap;

/**
 * APP Info內容Activity, 負責下列抓圖相關的事, 具備拖拉Zoom In Out功能
 */
public class APPInfoContentActivity extends Activity implements View.OnTouchListener, View.OnClickListener{
	
    private static final String TAG = "APPInfoContentActivity";

    /**
     * Index into the current Drawable_ID row. Navigation only moves it onto nonzero entries.
     */
    int page = 0;				//目前顯示圖片所在頁次
    /**
     * Row of Drawable_ID, read from the "mode" extra (Bundle.getInt gives 0 when the key is
     * absent). It must be 0 to 12, one of the thirteen rows, or the array reads throw.
     */
    int model;

    // These matrices will be used to scale points of the image
    // 圖片縮放用的matrix
    Matrix matrix = new Matrix();
    /**
     * Matrix on screen when a drag or pinch began. Every move copies it into matrix and applies
     * the total offset or scale since then, so moves do not compound.
     */
    Matrix savedMatrix = new Matrix();

    // The 3 states (events) which the user is trying to perform
    // 按下狀態, NONE:未下去, DRAG:事件為拖拉, ZOOM:事件為拉近或拉遠
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    
    private int img_mode = NONE ;
    
    private float mScreenWidth =0F;
    private float mScreenHeight =0F;
    
    /**
     * Intrinsic size of the current image, read on the next ACTION_DOWN after each page change; 0
     * means not yet read.
     */
    private float mImageWidth =0F;
    private float mImageHight =0F;
    
    /**
     * Bounds on the X scale of the image matrix for pinch zoom. mMinZoom stays -1 until the first
     * ACTION_DOWN of a page sets it.
     */
    private float mMaxZoom=3f;
    float mMinZoom=-1f;

    private ImageView imgView;

    // Remember some things for zooming
    // 記錄起始位置與拉近放遠事件
    PointF start = new PointF();
    PointF mid = new PointF();
    private float old_Lenght;
    private float new_Lenght;
    
    /**
     * Set to 1 when a drag or zoom is applied. ACTION_UP turns 1 into 2 and anything else into 0,
     * and onClick treats taps as double-tap candidates only in state 0.
     */
    private int b2Cliok = 0;  //0-NoClick  1-OneClick 2-WaitTime
    /**
     * Time of the last click counted by onClick. A value of 0 means none yet, so the first tap can
     * never be a double tap.
     */
    private long preTime = 0;

    /**
     * Fit used on load and restored by page changes and double taps, which discards any matrix set
     * by dragging or zooming.
     */
    private static final ImageView.ScaleType SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;

    /**
     * 圖片資源陣列, 以2維陣列作區隔, 第1維為item, 第2維為page
     * 每一列以0補齊, 0代表沒有下一頁
     */
    private int[][] Drawable_ID =
    {
        {
            R.drawable.txt_a_00,
            R.drawable.txt_a_01,
            R.drawable.txt_a_02,
            R.drawable.txt_a_03,
            R.drawable.txt_a_04,
            R.drawable.txt_a_05,
            R.drawable.txt_a_06,
            R.drawable.txt_a_07,
            R.drawable.txt_a_08,
            R.drawable.txt_a_09,
            R.drawable.txt_a_10,
            R.drawable.txt_a_11,
            R.drawable.txt_a_12,
            R.drawable.txt_a_13,
            0
        },
        {
        	R.drawable.qa_00,
        	R.drawable.qa_01,
        	0, 0, 0
        },
        {R.drawable.user_guide_a_00, 0, 0, 0, 0},
        {R.drawable.user_guide_b_00, 0, 0, 0, 0},
        {R.drawable.user_guide_c_00, 0, 0, 0, 0},
        {R.drawable.user_guide_d_00, 0, 0, 0, 0},
        {
        	R.drawable.user_guide_e_00,
        	R.drawable.user_guide_e_01,
        	0, 0, 0
        },
        {
        	R.drawable.user_guide_f_00,
        	R.drawable.user_guide_f_01,
        	0
        },
        {R.drawable.user_guide_g_00, 0, 0},
        {
        	R.drawable.user_guide_h_00,
        	R.drawable.user_guide_h_01,
        	0, 0, 0
        },
        {
        	R.drawable.user_guide_i_00,
        	R.drawable.user_guide_i_01,
        	0, 0, 0
        },
        {
        	R.drawable.user_guide_j_00,
        	R.drawable.user_guide_j_01,
        	R.drawable.user_guide_j_02,
        	R.drawable.user_guide_j_03,
        	R.drawable.user_guide_j_04,
        	R.drawable.user_guide_j_05,
        	R.drawable.user_guide_j_06,
        	0
        },
        {
        	R.drawable.user_guide_k_00,
	       	R.drawable.user_guide_k_01,
	       	R.drawable.user_guide_k_02,
	       	0
        }
    };

    /**
     * 當Activity被初始開啟時被呼叫的方法, 設定所有相關的view與變數值
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_info_content);

        Bundle extras = this.getIntent().getExtras();
		model = extras.getInt("mode");

		imgView = (ImageView)findViewById(R.id.imgAppinfo);
		imgView.setScaleType(SCALE_TYPE);
		imgView.setBackgroundColor(0xFF0000FF);
		imgView.setOnTouchListener(this);
		imgView.setOnClickListener(this);
		
		Bitmap bitmap = null;
		// A 0 entry means no page, and the view is then given a null bitmap.
		if (Drawable_ID[model][page] != 0)
        {
			bitmap = BitmapFactory.decodeResource(getResources(), Drawable_ID[model][page]);
        }
		imgView.setImageBitmap(bitmap);
		
		dspButtonIcon();
    }
    
    /**
     * 當系統中畫面位於前景時間把Activity顯示出來會被呼叫，此方法被呼叫時代表使用者可以看到此畫面了
     */
    @Override
    protected void onResume() {
        super.onResume();
        HashMap<String, Object> m = new HashMap<String, Object>();
        // Title is chosen by row; a model outside 0 to 12 leaves the map empty.
        if(model == 0)
        	m.put("title", getString(R.string.app_quick_install));
        else if(model == 1)
        	m.put("title", getString(R.string.app_faq));
        else if(model == 2)
        	m.put("title", getString(R.string.camera_Info_A));
        else if(model == 3)
        	m.put("title", getString(R.string.camera_Info_B));
        else if(model == 4)
        	m.put("title", getString(R.string.camera_Info_C));
        else if(model == 5)
        	m.put("title", getString(R.string.camera_Info_D));
        else if(model == 6)
        	m.put("title", getString(R.string.camera_Info_E));
        else if(model == 7)
        	m.put("title", getString(R.string.camera_Info_F));
        else if(model == 8)
        	m.put("title", getString(R.string.camera_Info_G));
        else if(model == 9)
        	m.put("title", getString(R.string.camera_Info_H));
        else if(model == 10)
        	m.put("title", getString(R.string.camera_Info_I));
        else if(model == 11)
        	m.put("title", getString(R.string.camera_Info_J));
        else if(model == 12)
        	m.put("title", getString(R.string.camera_Info_K));        	  	        	
		Util.getActivityByName("MainFrameworkActivity").onRefresh(40, m);
	}
    
	/**
	 * 計算向量(x, y)的長度
	 * @param x
	 * @param y
	 * @return 向量的長度
	 */
	private float distance(float x, float y) {
	    return (float) Math.sqrt(x * x + y * y);
	}
	
    /**
     * Determine the space between the first two fingers
     * @param event
     * @return x, y之間的距離
     */
    private float spacing(MotionEvent event) {
        // Uses pointers 0 and 1, so it is only called with two fingers down. For points (0,0) and
        // (30,40) it returns 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /** 
     * Calculate the mid point of the first two fingers 
     * @param point
     * @param event
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Average of the first two pointers, used as the fixed point of the pinch: (100,200) and
        // (300,400) give (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    
    /**
     * 觸碰本Activity畫面時被呼叫的事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
    	Log.d(TAG, "onTouchEvent");
    	return false;
    }    

    /**
     * Handle touch events here...
     */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;

	    PointF mNowPoint=new PointF();

	    // Handle touch events here...
	    switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
	        case MotionEvent.ACTION_DOWN:
	            Log.d(TAG, "Event=>ACTION_DOWN");
	            // Starts from the matrix the ImageView currently uses, which under CENTER_CROP is
	            // the one it computed, so the first drag moves exactly what is shown.
	            savedMatrix.set(imgView.getImageMatrix());
	            start.set(event.getX(), event.getY());
	            img_mode = DRAG;

	            if(mScreenHeight == 0)
	            {
	                mScreenHeight = imgView.getHeight();
	                mScreenWidth = imgView.getWidth();
	            }

	            if(mImageWidth == 0)
	            {
	                mImageHight = imgView.getDrawable().getIntrinsicHeight();
	                mImageWidth = imgView.getDrawable().getIntrinsicWidth();

	                float[] values = new float[9];
	                savedMatrix.getValues(values);
	                // The lower zoom bound is half the X scale at the first touch of a page; a fit
	                // scale of 1.5 allows zooming out to 0.75.
	                mMinZoom = values[Matrix.MSCALE_X]/2;
	            }
	            break;

	        case MotionEvent.ACTION_UP:
	            Log.d(TAG, "Event=>ACTION_UP");
	            img_mode = NONE;
	            if(b2Cliok==1)
        			b2Cliok = 2; //WaitTime
        		else
	            	b2Cliok=0;
	            break;
	        case MotionEvent.ACTION_POINTER_UP:
	            Log.d(TAG, "Event=>ACTION_POINTER_UP");
	            // The remaining finger neither drags nor zooms until every finger is lifted and a
	            // new ACTION_DOWN starts over.
	            img_mode = NONE;
	            break;

	        /** 第二指按下，進入拉近放遠事件*/
	        case MotionEvent.ACTION_POINTER_DOWN:
	            Log.d(TAG, "Event=>ACTION_POINTER_DOWN");
	            img_mode = ZOOM;
	            // The pinch starts from the matrix on screen, so a drag just made is kept.
	            savedMatrix.set(imgView.getImageMatrix());
	            midPoint(mid, event);
	            old_Lenght =spacing(event);
	            break;

	        case MotionEvent.ACTION_MOVE:
	            /** 拖拉動作中*/
	            if (img_mode == DRAG) {
	            	mNowPoint.x = event.getX();
			        mNowPoint.y = event.getY();

			        float gapX=mNowPoint.x-start.x;
			        float gapY=mNowPoint.y-start.y;
	            	
	                // A move must exceed 10 px from the start point before the image shifts, so a
	                // tap with slight jitter neither moves it nor sets b2Cliok.
	                if(distance(gapX,gapY)> 10)
	                {
	                    float MoveX = gapX;
	                    float MoveY = gapY;
	                	 /**取出位移後Matrix值*/ 
	                    matrix.set(savedMatrix);
	                    // This first matrix is only a trial, used to find where the image's
	                    // top-left corner would land before the offsets are clamped.
	                    matrix.postTranslate(MoveX,MoveY);
	                    float [] m = new float[9];
	                    matrix.getValues(m);
	                    float [] mm = new float[9];
	                    savedMatrix.getValues(mm);

	                    // 限制圖片不可被拖出畫面外
	                    if(m[5]<0 )
	                    {
	                        // Values 2 and 5 are the x and y offsets, and 0 and 4 the scales. At
	                        // least 5 px of image stay on screen. With an image 400 high at scale
	                        // 1 and a saved y of -100, MoveY becomes -395 + 100 = -295, so the top
	                        // edge ends at -395.
	                        if((mImageHight*mm[4]-5)<Math.abs(m[5]))
	                            MoveY = -(mImageHight*mm[4]-5) - mm[5];
	                    }else if(m[5]> (mScreenHeight-5)){
	                        // Keeps the top edge at most 5 px above the bottom of the view. With a
	                        // view 800 high, a saved y of 700 and MoveY 200, m[5] is 900, so MoveY
	                        // becomes 795 - 700 = 95.
	                        MoveY = (mScreenHeight-5) - mm[5];
	                    }
	                    if(m[2]<0)
	                    {
	                        if((mImageWidth*mm[0]-5)< Math.abs(m[2]))
	                            MoveX =  -(mImageWidth*mm[0]-5) - mm[2];
	                    }else if( m[2]>(mScreenWidth-5)){
	                        MoveX =  (mScreenWidth-5) - mm[2];
	                    }

	                    // The matrix is rebuilt from savedMatrix with the clamped offsets. The
	                    // scale type must be MATRIX, or the ImageView ignores setImageMatrix.
	                    matrix.set(savedMatrix);
	                    matrix.postTranslate(MoveX,MoveY);
	                    imgView.setScaleType(ImageView.ScaleType.MATRIX);
	                    imgView.setImageMatrix(matrix);

	                    b2Cliok=1;//FirClick
	                    
	                    Log.d(TAG,"OK X="+m[2]+"  Y="+m[5]);
	                }
	            }
	            if (img_mode == ZOOM && spacing(event) > 10)
				{
	                //拉近與放遠處理
	                new_Lenght = spacing(event);
	                float gapLenght=new_Lenght-old_Lenght;

	                if(Math.abs(gapLenght)>5 )
					{
	                    new_Lenght = spacing(event);
	                    // Ratio to the spacing at pinch start, applied to savedMatrix around mid.
	                    // Fingers going from 200 to 300 px apart give scale 1.5 on the starting
	                    // matrix, not on the last frame.
	                    float scale=new_Lenght/old_Lenght;
	                    if(Math.abs(new_Lenght-old_Lenght)>5)
						{
	                        matrix.set(savedMatrix);
	                        matrix.postScale(scale, scale, mid.x, mid.y);

	                        float [] aa = new float[9];
	                        // Value 0 is the X scale. When it falls outside the bounds, the frame
	                        // from the last accepted move stays, and later moves retry from
	                        // savedMatrix.
	                        matrix.getValues(aa);

	                        // 超出縮放範圍時不套用
	                        if(!(aa[0]> mMaxZoom || aa[0] < mMinZoom ))
	                        {
	                            imgView.setScaleType(ImageView.ScaleType.MATRIX);
	                            imgView.setImageMatrix(matrix);
	                    
	                            b2Cliok=1;//FirClick
	                        }
	                    }
	                }
	            }
	            break;
	    }
	    // Passing the event to the ImageView's own handler lets it turn a tap into a click, which
	    // reaches onClick.
	    return view.onTouchEvent(event);
	}

    /**
     * 按下某個按鍵時被呼叫的事件，為OnClickListener事件
     * 快速點兩下時還原圖片原始大小
     */
	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick...time="+(System.currentTimeMillis()- preTime));
		// Two clicks less than 500 ms apart in state 0 reload the page with the default fit. The
		// preTime check stops the very first click from counting.
		if (b2Cliok == 0)
		{
			if(System.currentTimeMillis()- preTime<500){
				if(preTime!=0){
					imgView.setScaleType(SCALE_TYPE);

			    	Bitmap bitmap = BitmapFactory.decodeResource(getResources(),Drawable_ID[model][page]);
					imgView.setImageBitmap(bitmap);
				}
			}
			preTime = System.currentTimeMillis();
		}else if(b2Cliok == 1) {
			preTime = System.currentTimeMillis();
		}else{	// wait
			// In the wait state a click is ignored until more than 1000 ms have passed since
			// preTime; then state 0 resumes.
			if(System.currentTimeMillis()- preTime>1000){
				b2Cliok = 0;
				preTime = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * 判斷向前與向後按鈕之顯示與隱藏
	 */
	private void dspButtonIcon()
	{
		Button PreviousBut = (Button)findViewById(R.id.PreviousBut);
	    Button NextBut = (Button)findViewById(R.id.NextBut);
	   
		if(page!=0)
		{
			PreviousBut.setClickable(true);
			PreviousBut.setVisibility(View.VISIBLE);
			PreviousBut.getBackground().setAlpha(100);
		}else{
			PreviousBut.setClickable(false);
			PreviousBut.setVisibility(View.GONE);
		}
		// Reads one entry past the current page, which relies on every row ending with a 0 after
		// its last image. Row 0 has 14 images, so on page 13 index 14 is that 0.
		if( Drawable_ID[model][page+1]!=0)
		{
			NextBut.setClickable(true);
			NextBut.setVisibility(View.VISIBLE);
			NextBut.getBackground().setAlpha(100);
		}else{
			NextBut.setClickable(false);
			NextBut.setVisibility(View.GONE);
		}
	}

    /**
     * 按下向前按鈕時被呼叫的事件，若不在第0頁則可向前移動
     * @param v 被點到的View
     */
	public void onClickPreviousBut(View v) {
		Log.d(TAG, "onClickPreviousBut");
		if(page!=0)
		{
			page-=1;
			imgView.setScaleType(SCALE_TYPE);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),Drawable_ID[model][page]);
			imgView.setImageBitmap(bitmap);
			
			// Cleared so that the next ACTION_DOWN reads the new image's size and sets a new
			// mMinZoom.
			mImageWidth =0F;
			mImageHight =0F;
			
			dspButtonIcon();
		}
	}

    /**
     * 按下向後按鈕時被呼叫的事件，倘後沒有頁次則不可向後移動
     * @param v 被點到的View
     */
	public void onClickNextBut(View v) {
		Log.d(TAG, "onClickNextBut");
		// Moves only when the next entry is an image, so page never lands on a 0.
		if(Drawable_ID[model][page+1]!=0)
		{
			page+=1;
			imgView.setScaleType(SCALE_TYPE);
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),Drawable_ID[model][page]);
			imgView.setImageBitmap(bitmap);
			
			mImageWidth =0F;
			mImageHight =0F;
			
	    	dspButtonIcon();
    	}
	}
}
