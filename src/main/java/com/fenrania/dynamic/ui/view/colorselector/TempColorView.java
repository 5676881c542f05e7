/*
 * Builds a settings panel for editing an ordered table of colored integer ranges, where each row
 * is a ThematicItem that wraps a ThemeTitle holding a color, a start value and an end value. On
 * construction it loads the rows from the base database's Legend table, filtered by the PILLING
 * layer type. The color circle and the three RGB seek bars keep each other in sync. Clicking a row
 * copies its color and bounds into them and into the two text fields. The buttons change the list
 * in memory (alter, add, delete, restore defaults), and only Save checks the ranges for gaps or
 * overlaps and then rewrites the stored rows.
 */
package com.fenrania.dynamic.ui.view.colorselector;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.track.legend.LayerTypeEnum;
import com.tj.cn.baseframework.dao.LegendDao;
import com.tj.cn.baseframework.dao.impl.LegendDaoImpl;
import com.tj.cn.baseframework.po.LegendModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.view.listview.ListItem;
import com.fenrania.dynamic.ui.view.listview.ListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class TempColorView extends RelativeLayout  implements OnColorChangedListener,
        SeekBar.OnSeekBarChangeListener,View.OnClickListener{
	
	private static final String TAG = "TempColorView";
	private Context mContext;	
	//颜色圆型区
	private ColorCircle mColorCircle;
	
	// 颜色选择
	private SeekBar mSeekBarR,mSeekBarG,mSeekBarB;
	private TextView mTextViewR,mTextViewG,mTextViewB;
	private TextView mTextView2;
	private TextView mTextView;
	private TextView textView1;
	
	/**
	 * Parsed only when Alter, Add or Save-related buttons act; an empty or non-numeric entry makes
	 * the parse throw, and the branch's catch shows a failure toast.
	 */
	private EditText metNum,metNumEnd;//起止遍数输入
	// 操作按键
	private Button mBtnAlter,mBtnAdd,mBtnDelete,mBtnSave,mBtnDefault;
	
	private ListView lvColorList;//ListItem列表
	/**
	 * The same list object is handed to the adapter; every edit changes it in place and then calls
	 * notifyDataSetChanged. Add and Save both assume the rows are ordered by start value.
	 */
	private ArrayList<ListItem> listItem = new ArrayList<ListItem>();
	private ListViewAdapter adapter;
	private View mView;
	
	/**
	 * A value of -1 means no row is chosen. It is set by a row click and reset after a delete.
	 */
	private int selectindex = -1;//当前选项
	//默认颜色值
	private int[] Colors = new int[]{
			Color.argb(255, 255, 148, 208),
			Color.argb(255, 245, 102, 102),
			Color.argb(255, 255, 0, 0),
			Color.argb(255, 185, 40, 71),
			Color.argb(255, 255, 0, 243),
			Color.argb(255, 72, 238, 217),
			Color.argb(255, 71, 195, 238),
			Color.argb(255,72,  130, 238),
			Color.argb(255,0,  0, 255),
			Color.argb(255,38, 31, 130),
			Color.argb(255, 236,248, 150),
			Color.argb(255, 133,244, 133),
	};
	/**
	 * Inflating with this view as the attached parent makes the layout's widgets its children. Any
	 * exception from inflation, widget lookup or the database load is only logged, which can leave
	 * the panel partly set up.
	 */
	public TempColorView(Context context) {
		super(context);	
		try
		{
			mContext = context;
			mView = LayoutInflater.from(context).inflate(R.layout.setting_tempcolor_view, this,true);
			mView.setBackgroundColor(Color.WHITE);
	        InitViewControl(mView);
		}catch(Exception ex)
		{
			ex.printStackTrace();
			Log.e(TAG, "TempColorView: " + ex.getMessage());
		}
	}
	
	/**
	 * Looks up the widgets and registers this object as the listener for the bars, buttons and
	 * circle. It then fills listItem before the adapter is created, so the first layout already
	 * shows the stored rows.
	 */
	private void InitViewControl(View view)
	{	
		lvColorList = (ListView)view.findViewById(R.id.colorList);
		
		mSeekBarR = (SeekBar) view.findViewById(R.id.seekBarR);
        mSeekBarR.setOnSeekBarChangeListener(this);	
       
        mSeekBarG = (SeekBar) view.findViewById(R.id.seekBarG);
        mSeekBarG.setOnSeekBarChangeListener(this);	
        
        mSeekBarB = (SeekBar) view.findViewById(R.id.seekBarB);
        mSeekBarB.setOnSeekBarChangeListener(this);	  
        
        mTextViewR = (TextView) view.findViewById(R.id.textViewR);        
        mTextViewG = (TextView) view.findViewById(R.id.textViewG);         
        mTextViewB = (TextView) view.findViewById(R.id.textViewB);         
  
        //提示文本与控制按钮
        mTextView2 = (TextView) view.findViewById(R.id.textView2dao);  
        mTextView = (TextView) view.findViewById(R.id.textViewbian);  
        textView1 = (TextView) view.findViewById(R.id.textView1cong);  
        
        mBtnAlter = (Button)view.findViewById(R.id.btnAlter);
        mBtnAdd = (Button)view.findViewById(R.id.btnAdd);
        mBtnDelete = (Button)view.findViewById(R.id.btnDelete);
        mBtnSave = (Button)view.findViewById(R.id.btnSave);
        mBtnDefault = (Button)view.findViewById(R.id.btnDefault);
        
        mBtnAlter.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mBtnDefault.setOnClickListener(this);
        
        //起止遍数输入
        metNum = (EditText)view.findViewById(R.id.etNum);
        metNumEnd = (EditText)view.findViewById(R.id.etNumEnd);
       
        //颜色显示圆形框
        mColorCircle = (ColorCircle)view.findViewById(R.id.colorCircle);
        mColorCircle.addOnColorChangedListener(this);      

        //ListItem列表
        initColorList();
        adapter = new ListViewAdapter(mContext, listItem);
        lvColorList.setAdapter(adapter);
        
        //列表选择事件
        lvColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	try
            	{
            		// The index is stored before the row is read, so Alter and Delete target this
            		// row even if the code below throws.
            		selectindex = position;
	                //获取选中项
	                ListView listview = (ListView) parent;
	        		// Every row added anywhere in this class is a ThematicItem, so this cast
	        		// holds.
	        		ThematicItem tabItem = (ThematicItem) listview.getItemAtPosition(position);
	        		ThemeTitle tt = tabItem.getItemInfo();	                
	        		int color = tt.getSyscolor();
	        		
	        		// Each setProgress below fires onProgressChanged with fromUser false whenever
	        		// the value changes. That callback rebuilds the circle color from the bars and
	        		// refreshes the labels, so after all three calls the circle matches the row's
	        		// RGB.
	        		mColorCircle.setColor(color);
	        		
	        		mSeekBarR.setProgress(Color.red(color));
	        		mSeekBarG.setProgress(Color.green(color));
	        		mSeekBarB.setProgress(Color.blue(color));		
	        		
	        		// Bounds are truncated to int for display; for example, 3.0 is shown as 3.
	        		metNum.setText(String.valueOf((int)tt.getStartValue()));
	        		metNumEnd.setText(String.valueOf((int)tt.getEndValue()));
            	
            	}catch(Exception e)
            	{
            		e.printStackTrace();
            	}
            }
        });
	}
	
	/**
	 * Rebuilds listItem from the Legend rows whose LegendType equals the PILLING index, keeping
	 * the query's order. If the base database is missing, the list stays empty. A stored bound
	 * that is not a number makes parseFloat throw, and the exception reaches the constructor's
	 * catch.
	 */
	private void initColorList()
	{
		listItem.clear();		
		BaseDbComponent baseDb =  (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");		
		List<SectionColor> colorlist = new ArrayList<SectionColor>();		
		if (baseDb != null)
		{	
			LegendDao legendDao = new LegendDaoImpl();
			SqlParam param = new SqlParam.Builder("Legend")
	                .selection("LegendType = ?", new String[]{ String.valueOf(LayerTypeEnum.PILLING.getIndex()) })
	                .build();
			List<LegendModel> list = legendDao.query(param);
			for(LegendModel lgm : list)
			{
				SectionColor sc = new SectionColor();
				sc.color = lgm.getLegendColor();
				sc.Start = Float.parseFloat(lgm.getLegendStart());
				sc.End = Float.parseFloat(lgm.getLegendEnd());				
				colorlist.add(sc);
			}
		}
		
		// Each SectionColor becomes one list row; only its color, Start and End are used.
		for(int i=0;i<colorlist.size();i++)
		{	
			SectionColor sc = colorlist.get(i);
			ThemeTitle title = new ThemeTitle(sc.color, sc.Start, sc.End);
			ThematicItem item = new ThematicItem(title);
			listItem.add(item);
		}
	}

	/**
	 * Nothing happens when a pick completes; only ongoing changes are mirrored.
	 */
	@Override
	public void onColorPicked(View picker, int color) {
	}

	/**
	 * Mirrors a circle color into the bars and labels. The setProgress calls can also trigger
	 * onProgressChanged, which sets the circle to an opaque rgb of the bars. As a result, a color
	 * such as argb(128,10,20,30) becomes rgb(10,20,30).
	 */
	@Override
	public void onColorChanged(View picker, int color) {

        mSeekBarR.setProgress(Color.red(color));
        mSeekBarG.setProgress(Color.green(color));
        mSeekBarB.setProgress(Color.blue(color));
        
        mTextViewR.setText("" + Color.red(color));
        mTextViewG.setText("" + Color.green(color));
        mTextViewB.setText("" + Color.blue(color));
	}

	/**
	 * Reads all three bars, then replaces the moved bar's channel with progress and updates only
	 * that bar's label. For example, moving R to 200 while G is 10 and B is 30 sets the circle to
	 * Color.rgb(200,10,30).
	 */
	@Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        int r = 0;
        int g = 0;
        int b = 0;
        int id = seekBar.getId();
        r = mSeekBarR.getProgress();
        g = mSeekBarG.getProgress();
        b = mSeekBarB.getProgress();
        // An id matching no case still recolors the circle from the current bar values.
        switch (id) {        
	        case R.id.seekBarR:
	            r = progress; 
	            mTextViewR.setText("" + r);
	            break;
	        case R.id.seekBarG:
	            g = progress;
	            mTextViewG.setText("" + g);
	            break;
	        case R.id.seekBarB:
	            b = progress;
	            mTextViewB.setText("" + b);
	            break;    
        }

        mColorCircle.setColor(Color.rgb(r, g, b));
    }

    /**
     * Touch start and stop need no handling, because every change arrives through
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
	
	
	/**
	 * Dispatches on the button id. Alter, Add, Delete and Save each catch their own exceptions and
	 * report failure with a toast.
	 */
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
			case R.id.btnAlter:
				{
					try
					{
						// Nothing is changed until a row has been clicked.
						if(selectindex < 0)
						{ToastUtil.showMsg("请选择要修改项");
							return;
						}
							
						ThematicItem item = (ThematicItem) listItem.get(selectindex);
						// The color is written before the fields are parsed. If either field is
						// not a number, the new color stays on the row while the catch shows the
						// failure toast.
						item.getItemInfo().setSyscolor(mColorCircle.getColor());					
						if(selectindex != listItem.size()-1)
						{
							float startValue =  Float.parseFloat(metNum.getText().toString());
							float endValue = Float.parseFloat(metNumEnd.getText().toString());
							
							// The public start and end copies drive the row's displayed text,
							// while the ThemeTitle values are what Save checks and stores, so both
							// pairs are set.
							item.start = startValue;
							item.end = endValue;
							item.getItemInfo().setStartValue(startValue);
							item.getItemInfo().setEndValue(endValue);
						}
						else
						{	
							float startValue =  Float.parseFloat(metNum.getText().toString());
							float endValue = Float.parseFloat(metNumEnd.getText().toString());
							
							item.start = startValue;
							item.end = endValue;
							item.getItemInfo().setStartValue(startValue);
							item.getItemInfo().setEndValue(endValue); 																					
						}
							
			            adapter.notifyDataSetChanged();
					}catch(Exception e)
					{
						Log.e(TAG, "btnAlter Exception:" + e.getMessage());
						ToastUtil.showMsg("修改失败");						
					}
				}
				break;
			case R.id.btnAdd:
				{
					try
					{	
						// Both fields must parse as integers; a decimal or empty field throws and
						// ends in the failure toast. A start greater than the end is refused.
						if (Integer.parseInt(metNum.getText().toString()) > Integer.parseInt(metNumEnd.getText().toString())) {
							ToastUtil.showMsg("结束遍数应大于等于起始遍数");
							return;
						}
						boolean bfind = false;
						float stemp = Float.parseFloat(metNum.getText().toString());
						float etemp = Float.parseFloat(metNumEnd.getText().toString());
						
						// Scans from the second row for the first row whose start exceeds the new
						// start. The new range is then placed relative to that row (Cstart) and
						// the row before it (lastend).
						for(int i=1;i<listItem.size();i++)
						{
							ThematicItem item = (ThematicItem)listItem.get(i);
							float Cstart = item.getItemInfo().getStartValue();
							float Cend = item.getItemInfo().getEndValue();
							if((stemp<Cstart))
							{
								ThematicItem itemlast = (ThematicItem)listItem.get(i-1);
								float lastend = itemlast.getItemInfo().getEndValue();
								
								// Refused when the new start equals the previous row's end, or
								// when the new end reaches the next row's start. For example, with
								// rows 1~3 and 6~8, a new range of 4~6 has etemp 6 >= Cstart 6, so
								// it is refused.
								if(((stemp - lastend) == 0) || (etemp >= Cstart))
								{
									ToastUtil.showMsg("该遍数之间存在重复定义的遍数，请检查后重新定义");
									return;
								}
								//插入
								if(etemp < itemlast.getItemInfo().getStartValue())
								{
									// The new range ends before the previous row starts, so it
									// goes in ahead of that row. For example, with rows 5~6 and
									// 9~10, a new range of 1~2 matches at i=1, and since 2 < 5 it
									// is inserted at index 0.
									ThemeTitle tt = new ThemeTitle(mColorCircle.getColor(), stemp, etemp);
									listItem.add(i-1, new ThematicItem(tt));
								}
								else if((stemp - lastend) < 0)
								{
									// A range that ends inside the previous row adds nothing new.
									if(etemp <= lastend)
									{
										ToastUtil.showMsg("该遍数之间存在重复定义的遍数，请检查后重新定义");
										return;
									}
									// The new start lies inside the previous row, so the inserted
									// row begins at lastend + 1. For example, with rows 1~5 and
									// 10~12, a new range of 3~8 gives stemp - lastend = -2, and
									// the row 6~8 is inserted at index 1.
									float tempend = 0;
									if(etemp >= Cstart)
									{
										tempend = Cstart - 1;
									}else
									{
										tempend = etemp;
									}
									ThemeTitle tt = new ThemeTitle(mColorCircle.getColor(),lastend + 1, tempend);
									ThematicItem item00 = new ThematicItem(tt); 
									listItem.add(i,item00);
								}
								else if((stemp - lastend) > 0)
								{
									// The new start is past the previous end, so the row goes in
									// between the two rows unchanged. For example, with rows 1~3
									// and 10~12, a new range of 5~7 is inserted at index 1.
									float tempend = 0;
									if(etemp >= Cstart)
									{
										tempend = Cstart - 1;
									}else
									{
										tempend = etemp;
									}
									
									ThemeTitle tt = new ThemeTitle(mColorCircle.getColor(),stemp, tempend);
									ThematicItem item01 = new ThematicItem(tt); 
									listItem.add(i,item01);
								}
								// bfind skips the append below once a row has been inserted.
								bfind = true;
								
								break;
							}
						}
						ThematicItem itemlast ;
						if(bfind == false)
						{
							if(listItem.size()>0 )//列表非空时检查与末项是否重叠
							{
								itemlast = (ThematicItem)listItem.get(listItem.size() - 1);
								float lastend = itemlast.getItemInfo().getEndValue();
								// Appending requires the new start to exceed the last row's end.
								// For example, a last row of 10~12 accepts 13~15 but refuses
								// 12~15.
								if((stemp - lastend) <= 0)
								{
									ToastUtil.showMsg("该遍数之间存在重复定义的遍数，请检查后重新定义");
									return;
								}
							}
							// Also reached when the list is empty, such as after a load that found
							// no rows; the row is appended at the end.
							ThemeTitle tt = new ThemeTitle(mColorCircle.getColor(), stemp, etemp);
			        		ThematicItem item = new ThematicItem(tt);	 
			        		
			        		listItem.add(listItem.size(),item);
						}		        		
			        		           
			            // Added rows always take the circle's current color.
			            adapter.notifyDataSetChanged();
		            	ToastUtil.showMsg("添加成功");		           
					}catch(Exception ex)
					{
						Log.e(TAG, "btnAdd Exception:" + ex.getMessage());
		            	ToastUtil.showMsg("添加失败");		
					}					
				}	            
	        	break;
			case R.id.btnDelete:
			{
				try
				{
					// With fewer than three rows nothing is removed, so at least two rows remain
					// after any delete.
					if(listItem.size() < 3)
					{
						ToastUtil.showMsg("请至少保留两个遍数数据");
						return;
					}
					//重置显示
					mSeekBarR.setProgress(0);
	        		mSeekBarG.setProgress(0);
	        		mSeekBarB.setProgress(0);		
	        		
	        		metNum.setText("");
	        		metNumEnd.setText("");
					
	        		// With no row chosen the index is -1, so remove throws and the failure toast
	        		// follows, after the fields have already been cleared.
	        		listItem.remove(selectindex);
	        		selectindex = -1;
			        adapter.notifyDataSetChanged();
			        ToastUtil.showMsg("删除成功");
				}catch(Exception e)
				{
					Log.e(TAG, "btnDelete Exception:" + e.getMessage());
			        ToastUtil.showMsg("删除失败");
				}				 
			}	            
	        break;	            
			case R.id.btnSave:
	        {
				try
				{
					// The first row's start and the last row's end mark the full span, which
					// relies on the rows being in order. An empty list throws on get(0) and shows
					// the failure toast.
					ThematicItem item = (ThematicItem) listItem.get(0);
					ThemeTitle tt = item.getItemInfo();	
					int start = (int) tt.getStartValue();
					ThematicItem item1 = (ThematicItem) listItem.get(listItem.size() - 1);
					ThemeTitle ttlast = item1.getItemInfo();	
					int end = (int) ttlast.getEndValue();
					List<Integer> listNums = new ArrayList<Integer>();
					
					 int Allcount = 0;
					 int itemCount = 0;
					 // Counts the integers in the span; for example, 1 to 12 gives 12.
					 Allcount = end - start + 1;
				    
					 // itemCount sums the sizes of all rows. A total above the span means overlap
					 // and one below it means a gap. For example, 1~5 plus 5~12 sums to 13, more
					 // than 12, and is refused as duplicated; 1~5 plus 7~12 sums to 11 and is
					 // refused as undefined.
					 for (int i = 0; i < listItem.size(); i++) { 
						tt = ((ThematicItem) listItem.get(i)).getItemInfo();	
						int itemstart = (int) tt.getStartValue();
						int itemend = (int) tt.getEndValue();
						for (int x = itemstart; x <= itemend; x++) { 
							listNums.add(x); 
						}
						
						itemCount = itemCount + itemend - itemstart + 1;
				     }
			      
					 if(itemCount > Allcount)
					 {		
						 ToastUtil.showMsg("有重复定义的遍数");
						 return;
					 }
					 
					 if(itemCount < Allcount)
					 {		
						 ToastUtil.showMsg("有未定义的遍数");
						 return;
					 }
					 
		             
		                // When the base database is missing, nothing is written and no toast is
		                // shown.
		                BaseDbComponent baseDb =  (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
		                if(baseDb != null)
		                {
		                	//存储数据库
		                	LegendDao dao = new LegendDaoImpl();
		                	SqlParam sqlParam = new SqlParam.Builder("Legend")
			                           .selection("LegendType = ?",new String[]{String.valueOf(LayerTypeEnum.PILLING.getIndex())})
			                           .build();
		                	// All PILLING legend rows are deleted first, then one row per list
		                	// item is inserted in list order, so the table mirrors the list.
		                	// Bounds are stored as integer strings such as "3".
		                	dao.delete(sqlParam,null);
		                	for(int i=0;i<listItem.size();i++)
		                	{
		                		tt = ((ThematicItem)listItem.get(i)).getItemInfo();
		                		String startStr = String.valueOf((int) tt.getStartValue());
		                		String endstr = String.valueOf((int) tt.getEndValue());
		                		int color = tt.getSyscolor();
		                		
		                		 // model is final so the anonymous callback can return its values.
		                		 // The name joins the bounds, for example "1-5".
		                		 final LegendModel model = new LegendModel();
		                		 model.setLegendStart(startStr);
		                		 model.setLegendEnd(endstr);
		                		 model.setLegendColor(color);
		                		 model.setLegendType(LayerTypeEnum.PILLING.getIndex());
		                		 model.setLegendName(startStr + "-" +endstr);
		                			
		                		 dao.insert(new SqlParam.Builder("Legend").build(), Strategy.REPLACE, new InsertCallback() {
		                             @Override
		                             public ContentValues insertReal(int count) {
		                                 return model.getContentValues();
		                             }
		                         });
		                	}
		                	ToastUtil.showMsg("保存成功");
		                }
				}catch(Exception ex)
				{
					Log.e(TAG, "btnSave Exception:" + ex.getMessage());
			        ToastUtil.showMsg("保存失败");
				}
                break;
	        }		
			// Replaces the list with one single-value row per default color, from 1~1 to 12~12.
			// The database is not touched until Save is pressed.
			case R.id.btnDefault:
			{
				listItem.clear();
				// i runs from 1 to Colors.length, so row values start at 1 while color indexes
				// start at 0.
				for(int i =1;i<Colors.length+1;i++)
				{
					int color = Colors[i-1];
					ThemeTitle tt = new ThemeTitle(color, i, i);
	        		ThematicItem item = new ThematicItem(tt);	 
	        		
	        		listItem.add(listItem.size(),item);
				}
				 adapter.notifyDataSetChanged();
		            ToastUtil.showMsg("还原成功");
			}
	        break;
		}
	}
}
