/*
 * Filter screen that builds one choice fragment per filter category from the launching Intent and
 * returns the combined selection. initData pairs each category with its earlier selection by
 * category type. The confirm button gathers getSelectedNode from every attached choice fragment
 * under a new root and checks price ranges. On success it returns the root as "selectedNodes" with
 * "isFilter" true via RESULT_OK.
 */
package com.cydalia.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cydalia.BaseFragmentActivity;
import com.cydalia.R;
import com.cydalia.datacenter.CategoryNode;
import com.cydalia.util.DataConverter;
import com.cydalia.util.HardWare;
import com.cydalia.util.Validator;
import com.cydalia.util.WccTitleBar;

import java.util.List;

public class SearchFliterActivity extends BaseFragmentActivity {
    
	private final String TAG = SearchFliterActivity.class.getSimpleName();
    private Context context=this;
    private WccTitleBar titlebar;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchfliter);
		findViews();
		setListeners();
		initData();
	}

	private void findViews() {
		titlebar = (WccTitleBar)findViewById(R.id.titlebar);
	}
	
	private void setListeners() {
		//titlebar
		titlebar.setTitle("筛选");
		// Back finishes without setting a result, so the caller gets the default cancelled result.
		titlebar.setLeftOperation("返回", new View.OnClickListener() {
			public void onClick(View v) {
				SearchFliterActivity.this.finish();
			}
		});
		titlebar.setRightOperation("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fm=getSupportFragmentManager();
				List<Fragment> fragments=fm.getFragments();
				CategoryNode root = new CategoryNode("");
				if(fragments!=null&&fragments.size()>0){
					// Fragments of any other class are ignored.
					for(Fragment fragment:fragments){
						if(fragment instanceof MultipleChoiceFragment){
							root.addChild(((MultipleChoiceFragment)fragment).getSelectedNode());
						}else if(fragment instanceof SingleChoiceFragment){
							root.addChild(((SingleChoiceFragment)fragment).getSelectedNode());
						}
					}
				}
				//校验价格输入是否合理
				boolean error=false;
		        if(root!=null){
		        	int size=root.getSonsSize();
		        	for(int i=0;i<size;i++){
		        		CategoryNode node=root.getChild(i);
		        		// A price node id has the form "low-high"; a "*" on either side is an open
		        		// bound and is not compared. For example, "500-100" gives 500 > 100 and an
		        		// error, while "100-*" passes. Each price node overwrites error, so the
		        		// last one decides.
		        		if(node!=null&&CategoryNode.CategoryType.SearchFilter_Price == node.getCategoryType()&&Validator.isEffective(node.getId())){
		        			String[] result=node.getId().split("-");
		        			// An id without "-" leaves error unchanged.
		        			if(result.length>1){
		        			   if(!"*".equals(result[0])&&!"*".equals(result[1])){
		        			       double lowerPrice=DataConverter.parseDouble(result[0]);
					               double higherPrice=DataConverter.parseDouble(result[1]);
					               if(lowerPrice>higherPrice){
						               error=true;
						           }else{
						   	           error=false;
						           }
		        			   }else{
		        			       error=false;
		        			   }
		        			}
		        		}
		        	}
		        }
		        // On error the screen stays open with a toast, and nothing is returned.
		        if(error){
		        	HardWare.ToastShort(context, "输入的最高价低于最低价，请重新输入！");
		        }else{
		        	Intent intent=new Intent();
    				intent.putExtra("selectedNodes", root);
    				intent.putExtra("isFilter", true);
    				setResult(RESULT_OK,intent); 
    				finish();
		        }
			}
		});
	}

	private void initData() {
		CategoryNode categoryNode=null;
		CategoryNode selectedNodeRoot=null;
		Intent intent=this.getIntent();
		if(intent!=null){
			categoryNode=intent.getParcelableExtra("categoryNode");
			selectedNodeRoot=intent.getParcelableExtra("selectedNodes");
		}
		if(categoryNode!=null){
			int size=categoryNode.getSonsSize();
			for(int i=0;i<size;i++){
				CategoryNode node = categoryNode.getChild(i);
				// Earlier selection for this category, matched by category type; null if none.
				CategoryNode selected=getCategoryNodeByType(node.getCategoryType(),selectedNodeRoot);
				// Categories with no children get no fragment. Multi-selectable ones go into
				// lL_multi and the rest into lL_single.
				if(node!=null&&node.getSonsSize()>0&&node.isMultiSelectable()){
					createMultipleChoiceFragment(selected,node); 
				}else if(node!=null&&node.getSonsSize()>0){
					createSingleChoiceFragment(selected,node); 
				}
			}
		}
	}

    //获取选中该类型的子节点 
	private CategoryNode getCategoryNodeByType(int type,CategoryNode root){
		// Returns the first child of root with the given type, or null when root is null or
		// nothing matches.
		if(root!=null){
			int size=root.getSonsSize();
			for(int i=0;i<size;i++){
				CategoryNode node=root.getChild(i);
				if(node!=null&&type == node.getCategoryType()){
					return node;
				}
			}
		}
		return null;
	}
	
	
	private void createMultipleChoiceFragment(CategoryNode selected, CategoryNode node){
		try{
			FragmentTransaction v4ft=getSupportFragmentManager().beginTransaction();
			// MultipleChoiceFragment reads its earlier selection under "selectedNodes", while the
			// single-choice one below uses "selectedNode". commitAllowingStateLoss does not throw
			// if state is already saved, and a caught exception is printed so the other categories
			// still get their fragments.
			Fragment fragment = Fragment.instantiate(SearchFliterActivity.this,MultipleChoiceFragment.class.getName());
			Bundle bundle=new Bundle();
			bundle.putParcelable("categoryNode", node);
			bundle.putParcelable("selectedNodes", selected);
			fragment.setArguments(bundle);
			v4ft.add(R.id.lL_multi, fragment,MultipleChoiceFragment.class.getName());
			v4ft.setTransition(4096);
			v4ft.commitAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void createSingleChoiceFragment(CategoryNode selected, CategoryNode node) {
		try{
			FragmentTransaction v4ft=getSupportFragmentManager().beginTransaction();
			Fragment fragment = Fragment.instantiate(SearchFliterActivity.this,SingleChoiceFragment.class.getName());
			Bundle bundle=new Bundle();
			bundle.putParcelable("categoryNode", node);
			bundle.putParcelable("selectedNode", selected);
			fragment.setArguments(bundle);
			v4ft.add(R.id.lL_single, fragment,SingleChoiceFragment.class.getName());
			v4ft.setTransition(4096);
			v4ft.commitAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
