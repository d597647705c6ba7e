/*
 * A tree node for category and search-filter choices, carrying an id, name, tip, image, type, and
 * checked and multi-select flags. Each node keeps a parent link and a description prefix copied
 * from the parent's description when the parent is set. Parcelling writes the node's strings and
 * flags, then recurses over its children in preorder; the creator reads them back in the same
 * order and rebuilds the children and parent links. Other helpers find children by id or position,
 * measure depth, collect leaf descriptions, and mark children checked by matching id and name
 * against another tree.
 */
package com.cydalia.datacenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalia.util.DataConverter;
import com.cydalia.util.Validator;

import java.util.ArrayList;
import java.util.List;

public class CategoryNode extends ImageAble implements Parcelable,Comparable<CategoryNode>{

	/**
	 * Values stored in categoryType. UNKNOWN is both the default and the fallback when a parcelled
	 * type does not parse.
	 */
	public interface CategoryType{
		public static final int UNKNOWN = -1;
		public static final int SearchFilter_Brand = 1;
		public static final int SearchFilter_Source = 2;
		public static final int SearchFilter_Cate = 3;
		public static final int SearchFilter_Price = 5;
		public static final int SearchFilter_Tag = 100;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match createFromParcel: six strings (id, name, tip, image URL, type, child
		// count), then two booleans, then each child in turn.
		String[] Strdata = new String[6];
		Strdata[0] = getId();
		Strdata[1] = getName();
		Strdata[2] = getTip();
		Strdata[3] = getImageUrl();
		// Numbers travel as strings; for example, type 3 is written as "3".
		Strdata[4] = "" + getCategoryType();
		Strdata[5] = "" + getSonsSize();
		dest.writeStringArray(Strdata);
		
		boolean[] booData = new boolean[2];
		booData[0] = isMultiSelectable;
		booData[1] = isChecked;
		dest.writeBooleanArray(booData);
		
		// Children follow this node's arrays depth-first, and the reader knows how many to read
		// from slot 5.
		int size = getSonsSize();
		for(int i=0;i<size;i++){
			getChild(i).writeToParcel(dest, flags);
		}
	}
	
	public static final Creator<CategoryNode> CREATOR = new Creator<CategoryNode>() {

		@Override
		public CategoryNode createFromParcel(Parcel source) {
			// The empty parent description means the description starts from the node's own id and
			// name until setParent is called.
			CategoryNode info = new CategoryNode("");
			String[] Strdata = new String[6];
			boolean[] booData = new boolean[2];
			// The arrays must have the same lengths (6 and 2) as those written, and they are read
			// in the same order.
			source.readStringArray(Strdata);
			source.readBooleanArray(booData);
			info.setMultiSelectable(booData[0]);
			info.setChecked(booData[1]);
			info.setId(Strdata[0]);
			info.setName(Strdata[1]);
			info.setTip(Strdata[2]);
			info.setImageUrl(Strdata[3], true);
			// An unparseable type falls back to UNKNOWN (-1).
			info.setCategoryType(DataConverter.parseInt(Strdata[4], -1));
			int size = DataConverter.parseInt(Strdata[5]);
			if(size > 0){
				List<CategoryNode> children = new ArrayList<CategoryNode>();
				for(int i=0;i<size;i++){
					CategoryNode child = createFromParcel(source);
					// The parent is set after the child's subtree is built, and the refresh then
					// recomputes every descendant's prefix. When this node is later attached
					// higher up, the outer level repeats the refresh, so the descriptions end up
					// carrying the full path.
					child.setParent(info);
					child.refreshChildrenParent();
					children.add(child);
				}
				info.setChildren(children);
			}
			return info;
		}

		@Override
		public CategoryNode[] newArray(int size) {
			return new CategoryNode[size];
		}
	};

	
	/**
	 * A prefix for getDescription, set at construction or copied from the parent in setParent.
	 */
	private String  ParentNodeDescription;

	
	private String  Id;
	int categoryType = CategoryType.UNKNOWN;
	
	private String  Name;
	private String  Tip;
	private CategoryNode Parent;
	private List<CategoryNode> Children;
	
	private boolean isChecked = false;
	private boolean isMultiSelectable = false;
	
	/**
	 * The description is copied from the parent now, so later changes to the parent's description
	 * are not seen unless setParent or a refresh runs.
	 */
	public CategoryNode(CategoryNode parent) {
		Parent = parent;
		if (Parent != null) {
			ParentNodeDescription = Parent.getDescription();
		}
	}

	public CategoryNode(String parentdescription) {
		ParentNodeDescription = parentdescription;
	}

	/**
	 * This constructor leaves ParentNodeDescription null, so getDescription needs both id and name
	 * to return anything.
	 */
	public CategoryNode(String id, String name) {
		setId(id);
		setName(name);
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}
	
	public int getCategoryType(){
		return categoryType;
	}
	
	public void setCategoryType(int type){
		categoryType = type;
	}
	
	public void setChecked(boolean checked){
		isChecked = checked;
	}
	
	public boolean getChecked(){
		return isChecked;
	}
	
	public void setMultiSelectable(boolean multiable){
		isMultiSelectable = multiable;
	}
	
	public boolean isMultiSelectable(){
		return isMultiSelectable;
	}
	
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getTip() {
		return Tip;
	}

	public void setTip(String tip) {
		Tip = tip;
	}

	/**
	 * A null parent clears the link but keeps the old description prefix.
	 */
	public void setParent(CategoryNode parent) {
		Parent = parent;
		if (Parent != null) {
			ParentNodeDescription = Parent.getDescription();
		}
	}

	public CategoryNode getParent() {
		return Parent;
	}

	/**
	 * Recursively repoints each descendant at its parent and recomputes its prefix; it is needed
	 * after this node's description changes.
	 */
	private void refreshChildrenParent() {
		int size = getSonsSize();
		for (int i = 0; i < size; i++) {
			CategoryNode child = getChild(i);
			child.setParent(this);
			child.refreshChildrenParent();
		}
	}

	/**
	 * Returns the index of the first child with an equal id, or -1 when the id is null, there are
	 * no children, or there is no match.
	 */
	public int getChildPosition(String nodeid) {
		
		if (nodeid == null) {
			return -1;
		}
		List<CategoryNode> cates = getChildren();
		if (cates != null) {
			int l = cates.size();
			for (int i = 0; i < l; i++) {
				if (nodeid.equals(cates.get(i).getId())) {
					return i;
				}
			}
		}
		return -1;
	}

	public CategoryNode getChild(int position) {

		List<CategoryNode> cates = getChildren();
		if (cates != null) {
			// An out-of-range position returns null rather than throwing.
			if (position >= 0 && position < cates.size()) {
				return cates.get(position);
			}
		}
		return null;
	}

	public CategoryNode getChild(String id) {
		if (id == null) {
			return null;
		}
		List<CategoryNode> cates = getChildren();
		if (cates != null) {
			for (CategoryNode tmp : cates) {
				if (id.equals(tmp.getId())) {
					return tmp;
				}
			}
		}
		return null;
	}

	public List<CategoryNode> getChildren() {
		return Children;
	}

	public int getSonsSize() {
		return Children == null ? 0 : Children.size();
	}

	public void addChild(CategoryNode node) {
		if (node != null) {
			if (Children == null) {
				Children = new ArrayList<CategoryNode>();
			}
			Children.add(node);
		}
	}

	/**
	 * The location follows ArrayList.add rules, so an index beyond the current size throws
	 * IndexOutOfBoundsException.
	 */
	public void addChild(int location, CategoryNode node) {
		if (node != null) {
			if (Children == null) {
				Children = new ArrayList<CategoryNode>();
			}
			Children.add(location, node);
		}
	}

	public void addChildren(List<CategoryNode> children) {
		if (children != null) {
			if (Children == null) {
				Children = new ArrayList<CategoryNode>();
			}
			Children.addAll(children);
		}
	}

	/**
	 * Stores the list as given without setting parent links; createFromParcel sets those itself.
	 */
	public void setChildren(List<CategoryNode> children) {
		Children = children;
	}

	/**
	 * A leaf has depth 1, and each level adds one to the deepest child; for example, root, child
	 * and grandchild give 3.
	 */
	public int getDepth() {
		int Max = 1;
		if (Children != null && Children.size() > 0) {
			for (CategoryNode tmp : Children) {
				int tmpdep = tmp.getDepth();
				if (tmpdep > Max) {
					Max = tmpdep;
				}
			}
			Max++;
		}

		return Max;
	}

	/**
	 * For example, parent prefix 1,"Shoes" with id 12 and name Boots gives 1,"Shoes",12,"Boots".
	 * Without a prefix, both id and name must be effective, or the result is "".
	 */
	public String getDescription() {
		if (Validator.isEffective(ParentNodeDescription)) {
			return new StringBuilder(ParentNodeDescription).append(",")
				.append(Id).append(",").append("\"").append(Name)
				.append("\"").toString();
		} else {
			if (Validator.isEffective(Id) && Validator.isEffective(Name)) {
				return Id + ",\"" + Name + "\"";
			} else {
				return "";
			}
		}
	}
	
	public String getIdAndName(){
		// A null id or name appears as "null"; for example, id 5 and name Red give "5,Red".
		return new StringBuilder(String.valueOf(Id)).append(",").append(Name).toString();
	}
	
	/**
	 * For each child of checkedNode, the first child here with the same id and name is checked.
	 * Unmatched nodes are ignored, and nothing is ever unchecked.
	 */
	public void setSonsChecked(CategoryNode checkedNode){
		if(checkedNode == null||this.getSonsSize()<=0){
			return;
		}
		
		int checkedNodeSize = checkedNode.getSonsSize();
		for(int i=0;i<checkedNodeSize;i++){
			if(setSonChecked(checkedNode.getChild(i))){
			}
		}
	}
	
	/**
	 * Children are matched on the combined id-and-name string, and only the first match is
	 * checked. The method returns whether a match was found.
	 */
	public boolean setSonChecked(CategoryNode checkedSonNode){
		if(checkedSonNode==null){
			return false;
		}
		
		String checkedNodeId_and_Name = checkedSonNode.getIdAndName();
		int sonSize = this.getSonsSize();
		for(int i=0;i<sonSize;i++){
			if(checkedNodeId_and_Name.equals(this.getChild(i).getIdAndName())){
				this.getChild(i).setChecked(true);
				return true;
			}
		}
		return false;
	}
	
	
	public void Print(String TAG) {
	}

	/**
	 * Adds the descriptions of leaves only, meaning nodes of depth 1, in preorder.
	 */
	public void PrintTo(List<String> values) {
		if (values != null) {
			if (getDepth() == 1) {
				values.add(getDescription());
			} else {
				List<CategoryNode> list = getChildren();
				if (list != null) {
					for (CategoryNode tmpnode : list) {
						tmpnode.PrintTo(values);
					}
				}
			}
		}

	}

	@Override
	public void Release() {
		super.Release();
		if (Children != null) {
			for(CategoryNode obj:Children){
				obj.Release();
			}
			Children.clear();
			Children = null;
		}
		Parent = null;
	}

	
	@Override
	public int compareTo(CategoryNode another) {
		// Orders by id parsed as an int, ascending; for example, "3" against "10" gives -7, so "3"
		// sorts first, unlike string order.
		return DataConverter.parseInt(getId()) - DataConverter.parseInt(another.getId());
	}

}
