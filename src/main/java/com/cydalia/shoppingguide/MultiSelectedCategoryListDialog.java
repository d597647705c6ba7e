/*
 * A dialog with two tabs: a multi-select list of a category node's children and a single-choice
 * list of sort names. On creation it reads the saved selection from WccConfigure, parses it into
 * category ids and a sort value, and marks the matching children as checked before it builds the
 * views. Category check state lives on the CategoryNode objects themselves; the sort choice lives
 * in mSort and in the single adapter's position-to-Boolean map. Confirming collects the checked
 * ids, passes them with mSort to the listener, saves both back as JSON and adds a report; cancel
 * and back only dismiss.
 */
package com.cydalia.shoppingguide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalia.R;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.datacenter.MultiSelectedValuesParser;
import com.cydalia.datacenter.WccConfigure;
import com.cydalia.datacenter.WccReportManager;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccListView;
import com.cydalia.util.WccTabBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 多选一CategoryList
 */
public class MultiSelectedCategoryListDialog extends Dialog
{
  private final String TAG = MultiSelectedCategoryListDialog.class.getSimpleName();

  /**
   * Adapter modes: MultiType rows show CategoryNode items with checkbox styling, and SingleType
   * rows show String sort names with radio styling.
   */
  private final int MultiType = 0;
  private final int SingleType = 1;

  private WccTabBar tabbar;
  private WccListView mListview;
  private List<CategoryNode> multiCategoryList;
  private categoryNodeAdapter multiAdapter;
  private categoryNodeAdapter singleAdapter;
  private CategoryNode multiCategoryNode;
  private TextView tv_positive, tv_negative;
  private Context context;
  /**
   * Starts empty and takes the first saved single id in onCreate; the sort tab compares it with
   * each sort name, so it must not become null.
   */
  private String mSort = "";

  private MultiSelectedCategoryListDialogListener dialogListener;

  public void setDialogListener(MultiSelectedCategoryListDialogListener dialogListener)
  {
    this.dialogListener = dialogListener;
  }

  private String[] sortlist;
  /**
   * Filled by the confirm button with the ids of the checked children.
   */
  private List<String> mainId = new ArrayList<String>();
  /**
   * classificationId and singleId are filled in onCreate by MultiSelectedValuesParser from the
   * saved JSON.
   */
  private List<String> classificationId = new ArrayList<String>();
  private List<String> singleId = new ArrayList<String>();

  /**
   * This constructor leaves sortlist null, so the sort tab shows no rows.
   */
  public MultiSelectedCategoryListDialog(Context context, int theme, CategoryNode mCategoryNode)
  {
    super(context, theme);
    this.multiCategoryNode = mCategoryNode;
    this.context = context;

  }

  public MultiSelectedCategoryListDialog(Context context, int theme, CategoryNode mCategoryNode, String[] sortlist) {
    super(context, theme);
    this.multiCategoryNode = mCategoryNode;
    this.sortlist = sortlist;
    this.context = context;
  }

  /**
   * 多选一dialog接口
   */
  public interface MultiSelectedCategoryListDialogListener
  {
    public void updateData(List<String> classificationId, String mSort);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    String strJson = WccConfigure.getMultiSelectedValue(context);
    // Parsing must happen before init, which uses classificationId to set each child's checked
    // state.
    MultiSelectedValuesParser.parser(context, strJson, classificationId, singleId);
   
    
    if(singleId.size() > 0)
    	mSort  = singleId.get(0); 
    init(context);
    findViews();
    setListeners();
  }

  private void init(Context context)
  {
    this.context = context;

    Window window = getWindow();
    WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
    // Multiplying before dividing keeps integer precision: a 720 px screen gives 720 * 290 / 320 =
    // 652 px.
    wl.width = (HardWare.getScreenWidth(context) * 290) / 320;
    wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(wl);
    // The dialog can then be closed only by its buttons or the back key.
    setCanceledOnTouchOutside(false);
    setContentView(R.layout.multiselect_category);
    if (multiCategoryNode != null)
    {
        // Each child is checked exactly when its id appears among the saved ids, which overwrites
        // any state left on the node objects earlier. multiCategoryList is then the node's own
        // child list, so toggles made in the adapter change the nodes directly.
        int size = multiCategoryNode.getSonsSize();
        for (int i = 0; i < size; i++)
        {
          CategoryNode child = multiCategoryNode.getChild(i);
          boolean istrue = false;
          if (classificationId != null)
          {
	          for (int j = 0; j < classificationId.size(); j++)
	          {
	            if (classificationId.get(j).equals(child.getId()))
	            {
	              istrue = true;
	              break;
	            }
	          }
	          child.setChecked(istrue);
        }

      }
      multiCategoryList = multiCategoryNode.getChildren();
    }

  }

  private void findViews()
  {
    tabbar = (WccTabBar) findViewById(R.id.tabbar);
    mListview = (WccListView) findViewById(R.id.multiselected_list);
    tv_positive = (TextView) findViewById(R.id.tv_positive);
    tv_negative = (TextView) findViewById(R.id.tv_negative);

    // The tags "Multi" and "Single" are what TabBarClickListener.showContent uses to choose an
    // adapter.
    tabbar.addTab("团购分类", -1, "Multi", new TabBarClickListener(tabbar, "Multi"));
    tabbar.addTab("团购排序", -1, "Single", new TabBarClickListener(tabbar, "Single"));
    tabbar.setFillTabDone();
  }

  private void setListeners()
  {
    tv_positive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0)
      {
        // Each checked name is appended after a comma, e.g. ",Food,Toys"; later the first
        // character is cut off to give "Food,Toys".
        StringBuffer buffer = new StringBuffer();
        if (multiCategoryList != null)
        {
          for (int i = 0; i < multiCategoryList.size(); i++)
          {
            CategoryNode mtep = (CategoryNode) multiCategoryList.get(i);
            if (mtep != null && mtep.getChecked())
            {
              mainId.add(mtep.getId());

              if (Validator.isEffective(mtep.getName()))
              {
                buffer.append(",");
                buffer.append(mtep.getName());
              }
            }
          }
        }
        // There is no null check, so setDialogListener must be called before the user confirms.
        dialogListener.updateData(mainId, mSort);
        String strJson = MultiSelectedValuesParser.setStrJson(mainId, mSort);
        WccConfigure.setMultiSelectedValue(context, strJson);
		//		日志记录
        String classificationName = buffer.toString();
	    if (Validator.isEffective(classificationName))
	        classificationName = classificationName.substring(1, classificationName.length());
        // The report label joins the names and the sort with a comma, e.g. "Food,Toys,Price"; with
        // no names it starts with a comma.
        WccReportManager.getInstance(context).addReport(context, "Groupon.Order", "NewPromotion", classificationName+","+ mSort);
        dismiss();
      }
    });

    tv_negative.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0)
      {
        dismiss();
      }
    });
  }

  class TabBarClickListener extends WccTabBar.TabClickListener
  {
    protected TabBarClickListener(WccTabBar wccTabBar, String TAG)
    {
      // TabClickListener is an inner class of WccTabBar, so its constructor must be called through
      // an enclosing WccTabBar instance.
      wccTabBar.super(TAG);
    }

    @Override
    public void showContent(String Tag)
    {
      if ("Multi".equals(Tag))
      {
        // Adapters are created on first display and then reused. The multi adapter gets a new
        // array of the list on each tab switch, but the elements are the same CategoryNode
        // objects, so checks persist.
        if (multiAdapter == null)
          multiAdapter = new categoryNodeAdapter(MultiType);
        if (multiCategoryList != null)
        {
          multiAdapter.data = multiCategoryList.toArray();
          mListview.setAdapter(multiAdapter);
          multiAdapter.notifyDataSetChanged();
        }

      }
      else if ("Single".equals(Tag))
      {
        if (singleAdapter == null)
          singleAdapter = new categoryNodeAdapter(SingleType);
        if (sortlist != null && sortlist.length > 0)
        {
          singleAdapter.data = sortlist;
          // initSelectedMap sizes the map from getCount, so it must follow the data assignment. It
          // resets every entry to false, and the loop then selects the entry equal to mSort; if
          // none matches, no row is selected.
          singleAdapter.initSelectedMap();
          if (sortlist != null)
          {
            int size = sortlist.length;
            for (int i = 0; i < size; i++)
            {
              if (mSort.equals(sortlist[i]))
              {
                updateAdapterCheckBoxByIndex(i);
              }
            }
          }

          mListview.setAdapter(singleAdapter);
          singleAdapter.notifyDataSetChanged();
        }
      }

    }
  }

  public class categoryNodeAdapter extends BaseAdapter
  {
    private Object[] data;
    private LayoutInflater mInflater = LayoutInflater.from(getContext());
    private int type;
    /**
     * Filled only for SingleType; getView unboxes selectedMap.get(position) for that type, so
     * every position needs an entry before the rows are drawn.
     */
    private HashMap<Integer, Boolean> selectedMap;

    public categoryNodeAdapter(int Type)
    {
      this.type = Type;
    }

    @Override
    public int getCount()
    {
      return data != null ? data.length : 0;
    }

    public Object[] getData()
    {
      return this.data;
    }

    @Override
    public Object getItem(int position)
    {
      return ((data != null) && position >= 0 && position < data.length) ? data[position] : null;
    }

    @Override
    public long getItemId(int position)
    {
      return 0;
    }

    public HashMap<Integer, Boolean> getHashMap()
    {
      return selectedMap;
    }

    public void initSelectedMap()
    {
      selectedMap = new HashMap<Integer, Boolean>();
      if (type == SingleType)
      {
        for (int i = 0; i < getCount(); i++)
        {
          selectedMap.put(i, false);
        }
      }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      ViewHolder_categoryList viewHolder = null;
      // Positions outside data return null instead of a row.
      if (data == null || position < 0 || position >= data.length)
      {
        return null;
      }

      // A recycled row keeps its holder in the tag, so findViewById runs only when a row is first
      // inflated.
      if (convertView == null)
      {
        convertView = mInflater.inflate(R.layout.multiselected_category_list_item, null);
        viewHolder = new ViewHolder_categoryList();
        viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_categornNodename);
        viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
        viewHolder.lL_item = (LinearLayout) convertView.findViewById(R.id.lL_priceranklist_item);

        convertView.setTag(viewHolder);
      }
      else
      {
        viewHolder = (ViewHolder_categoryList) convertView.getTag();
      }

      if (type == MultiType)
      {
        final CategoryNode item = (CategoryNode) data[position];
        viewHolder.checkbox.setChecked(item.getChecked());
        viewHolder.checkbox.setButtonDrawable(R.drawable.wcc_checkboxstyle);
        if (Validator.isEffective(item.getName()))
          viewHolder.tv_name.setText(item.getName());

        final ViewHolder_categoryList list = viewHolder;
        // The listener is set again on every getView because a recycled row now shows a different
        // node; the click keeps the checkbox and the node's flag in step.
        viewHolder.lL_item.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v)
          {
            if (list.checkbox.isChecked())
            {
              list.checkbox.setChecked(false);
              item.setChecked(false);
            }
            else
            {
              list.checkbox.setChecked(true);
              item.setChecked(true);
            }
          }
        });

      }
      else if (type == SingleType)
      {
        viewHolder.tv_name.setText((String) data[position]);
        viewHolder.checkbox.setChecked(selectedMap.get(position));
        viewHolder.checkbox.setButtonDrawable(R.drawable.wcc_radiostyle);
        final ViewHolder_categoryList list = viewHolder;
        viewHolder.lL_item.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v)
          {
            // Tapping the row that is already selected does nothing; otherwise mSort takes the
            // row's text, which is the sort name from sortlist.
            if (!list.checkbox.isChecked())
            {
              mSort = list.tv_name.getText().toString();
              updateAdapterCheckBoxByIndex(position);
            }
          }
        });

      }

      return convertView;
    }
  }

  public final class ViewHolder_categoryList
  {
    private TextView tv_name; // 品类名称
    private CheckBox checkbox;
    private LinearLayout lL_item;
  }

  /**
   * Leaves exactly one true entry and then redraws: selecting 2 of 4 gives {0:false, 1:false,
   * 2:true, 3:false}, and an index outside the range clears them all.
   */
  private void updateAdapterCheckBoxByIndex(int selectedPos)
  {
    if (singleAdapter != null)
    {
      for (int i = 0; i < singleAdapter.getCount(); i++)
      {
        if (selectedPos == i)
          singleAdapter.getHashMap().put(i, true);
        else
          singleAdapter.getHashMap().put(i, false);
      }
      singleAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Back closes the dialog without saving, the same as the cancel button.
   */
  @Override
  public void onBackPressed()
  {
    dismiss();
  }

}
