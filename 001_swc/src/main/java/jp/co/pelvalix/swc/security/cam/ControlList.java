package jp.co.pelvalix.swc.security.cam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds Control entries in insertion order. Every element must be a Control, or the searches throw
 * ClassCastException.
 */
public class ControlList {

	private List control_ = new ArrayList();

	/**
	 * Controlを追加する.
	 *
	 * @param control 追加するControl
	 */
	public void addControl(Control control) {
		control_.add(control);
	}

	/**
	 * ControlListを返す.
	 *
	 * @return control_
	 */
	public List getControl() {
		// Returns the live list, so changes made by the caller show up in later searches.
		return control_;
	}

	/**
	 * ControlListをセットする.
	 *
	 * @param control Control
	 */
	public void setControl(List control) {
		control_ = control;
	}

	/**
	 * ControlListに対する検索をする.
	 *
	 * @param functionType 検索対象のFunctionType
	 * @return 検索結果が存在すればtrue、なければfalse
	 * @throws 例外処理
	 */
	public boolean search(String functionType) throws Exception {
		boolean isFlag = false;
		List controlList = control_;
		Iterator i = controlList.iterator();
		while(i.hasNext()) {
			// There is no early exit: every control is searched even after a hit, so a later
			// control can still throw.
			if (((Control)i.next()).search(functionType)) {
				isFlag = true;
			}
		}
		return isFlag;
	}

	/**
	 * ControlListに対する検索をする.
	 *
	 * @param controlName 検索対象のコントロール名
	 * @param functionName 検索対象のファンクション名
	 * @return 検索結果が存在すればファンクションタイプ、なければnull
	 * @throws 例外処理
	 */
	public String search(String controlName, List functionName) throws Exception {
		String functionType = null;
		List controlList = control_;
		Iterator i = controlList.iterator();
		// The first control in list order that gives a non-null type wins, and later ones are not
		// consulted.
		while(i.hasNext()) {
			functionType = ((Control)i.next()).search(controlName, functionName);
			if (functionType != null) {
				break;
			}
		}
		return functionType;
	}

	/**
	 * コントロールのリストを取得する.
	 *
	 * @return controlNameList コントロール名のリスト
	 * @throws Exception 例外処理
	 */
	public List getControlNameList() throws Exception {
		List controlNameList = new ArrayList();
		List controlList = control_;
		Iterator i = controlList.iterator();
		while(i.hasNext()) {
			Control control = (Control)i.next();
			controlNameList.add(control.getName());
		}
		return controlNameList;
	}

}
