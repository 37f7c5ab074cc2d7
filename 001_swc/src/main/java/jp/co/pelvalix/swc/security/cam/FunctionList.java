package jp.co.pelvalix.swc.security.cam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FunctionList {
	private List functionList_ = new ArrayList();

	/**
	 * ファンクションを追加する.
	 *
	 * @param function 追加するFunction
	 */
	public void addFunction(Function function) {
		functionList_.add(function);
	}

	/**
	 * ファンクションリストを返す.
	 *
	 * @return functionList_
	 */
	public List getFunctionList() {
		// Returns the live list, not a copy.
		return functionList_;
	}

	/**
	 * ファンクションリストをセットする.
	 *
	 * @param function Function
	 */
	public void setFunctionList(List function) {
		functionList_ = function;
	}
	
	/**
	 * ファンクションリストの検索を行う.
	 *
	 * @param functionType  検索対象のタイプ
	 * @return 検索結果が存在すればtrue、なければfalse
	 * @throws アクセスに失敗する場合
	 */
	public boolean search(String functionType) throws Exception {
		boolean isFlag = false;
		List functionList = functionList_;
		Iterator i = functionList.iterator();
		// Every function is checked even after a match, so one with no type set throws even when
		// an earlier one matched.
		while(i.hasNext()) {
			if (((Function)i.next()).search(functionType)) {
				isFlag = true;
			}
		}
		return isFlag;
	}
	

}
