/*
 * Keeps users in a list and answers whether any of them passes a type search by handing each
 * lookup to User.search; deleting a user rebuilds the list instead of removing entries in place.
 */
package jp.co.pelvalix.swc.security.cam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserList  {

    private List userList_ = new ArrayList();

    /**
     * ユーザを追加する.
     *
     * @param user 追加するUser
     */
    public void addUser(User user) {
        userList_.add(user);
    }

    /**
     * ユーザリストを返す.
     *
     * @return userList_
     */
    public List getUserList() {
        return userList_;
    }

    /**
     * ユーザリストをセットする.
     *
     * @param user User
     */
    public void setUserList(List user) {
        userList_ = user;
    }

    /**
     * ユーザ情報を削除する.
     *
     * @param user 削除するユーザ
     * @throws Exception 例外処理
     */
    public void deleteUser(User user) throws Exception {
    	// Builds a new list holding only the users whose ID differs from the given user's, then
    	// swaps it in. Every entry with that ID is dropped, and a list fetched earlier through
    	// getUserList still holds the old entries.
    	List userList = new ArrayList();
    	Iterator i = userList_.iterator();
    	while(i.hasNext()){
    		User list = (User)i.next();
    		if (!list.getID().equals(user.getID())) {
    			userList.add(list);
    		}
    	}
    	setUserList(userList);
    }

    /**
     * Userリストの検索を行う.
     *
     * @param controlNameFP 検索対象のタイプ
     * @return 検索結果が存在すればtrue、なければfalse
     * @throws アクセスに失敗する場合
     */
    public boolean search(String controlNameFP) throws Exception {
        boolean isFlag = false;
        List userList = userList_;
    	Iterator i = userList.iterator();
        while(i.hasNext()){
            // There is no break after a match, so every user is searched.
            if (((User)i.next()).search(controlNameFP)) {
                isFlag = true;
            }
        }
        return isFlag;
    }

}
