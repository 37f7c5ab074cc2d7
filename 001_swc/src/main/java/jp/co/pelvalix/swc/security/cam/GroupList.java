package jp.co.pelvalix.swc.security.cam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupList {

	private List groupList_ = new ArrayList();

	/**
	 * グループを追加する.
	 *
	 * @param group 追加するGroup
	 */
	public void addGroup(Group group) {
		groupList_.add(group);
	}

	/**
	 * グループを返す.
	 *
	 * @return groupList_
	 */
	public List getGroupList() {
		return groupList_;
	}

	/**
	 * グループをセットする.
	 *
	 * @param group Group
	 */
	public void setGroupList(List group) {
		groupList_ = group;
	}

	/**
	 * グループ情報を削除する.
	 *
	 * @param group 削除するグループ
	 * @throws Exception 例外処理
	 */
	public void deleteGroup(Group group) throws Exception {
		// Builds a fresh list instead of removing in place, so a list obtained earlier from
		// getGroupList keeps its old contents.
		List groupList = new ArrayList();
		Iterator i = groupList_.iterator();
		while(i.hasNext()){
			Group list = (Group)i.next();
			// Every group with the same ID is dropped, not just the first. Stored IDs must be
			// non-null, and a null ID in the argument removes nothing.
			if (!list.getGroupID().equals(group.getGroupID())) {
				groupList.add(list);
		    }
		}
		setGroupList(groupList);
	}

	/**
	 * Groupリストの検索を行う.
	 *
	 * @param controlName 検索対象のコントロール名
	 * @param functionName 検索対象のファンクション名
	 * @return 検索結果が存在すればタイプ、なければnull
	 * @throws Exception 例外処理
	 */
	public String search(String controlName, List functionName) throws Exception {
		String controlList = null;
		List groupList = groupList_;
		Iterator i = groupList.iterator();
		while(i.hasNext()) {
			// The first group in list order with a non-null result decides.
			controlList = ((Group)i.next()).search(controlName, functionName);
			if (controlList != null) {
				break;
			}
		}
		return controlList;

	}

}
