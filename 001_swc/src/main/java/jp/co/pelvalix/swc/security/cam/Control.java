package jp.co.pelvalix.swc.security.cam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ControlクラスのTwinクラス (管理用)
 */
public class Control {

    /** コントロール名 */
    private String name_ = null;

    /** FunctionListクラス */
    private List functionListList_ = null;

    /**
     * コンストラクタ Control <br>
     */
    public Control() {

        functionListList_ = new ArrayList();
    }

    /**
     * コントロール名の設定処理 <br>
     * @param name コントロール名
     */
    public void setName(String name) {
        name_ = name;
    }

    /**
     * コントロール名の取得 <br>
     * @return name_ コントロール名
     */
    public String getName() {
        return name_;
    }

    /**
     * FunctionListの追加処理 <br>
     * @param functionList FunctionList
     */
    public void addFunctionList(FunctionList functionList) {
        functionListList_.add(functionList);
    }

    /**
     * FunctionListの取得 <br>
     * @return functionListList_ FunctionListのList
     */
    public List getFunctionListList() {
        return functionListList_;
    }

    /**
     * FunctionListの設定
     * @param functionListList FunctionListのList
     */
    public void setFunctionList(List functionListList) {
        functionListList_ = functionListList;
    }

    /**
     * クラス検索処理 <br>
     * 判定対象はコントロール名
     * @param functionName 検索文字列
     * @return 判定結果
     * @throws Exception Exception
     */
    public boolean search(String functionName) throws Exception {
        return name_.equals(functionName);
    }

    /**
     * クラス検索処理 <br>
     * XMLから読み込んだControl名リストから一致するものを検索する
     * @param functionName 検索文字列
     * @param controlNameList 検索制御対象List
     * @return 判定結果
     * @throws Exception Exception
     */
    public String search(String functionName, List controlNameList) throws Exception {
        boolean found = false;
        if (controlNameList.contains(name_)) {
            Iterator itControlList = functionListList_.iterator();
            while (itControlList.hasNext()) {
                FunctionList functionList = (FunctionList) itControlList.next();
                if (functionList.search(functionName)) {
                    found = true;
                }
            }
        }
        if (found) {
            return name_;
        }
        return null;
    }
}
