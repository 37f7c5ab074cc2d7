/*
 * Holds the three string attributes of a UserInfo element (MisID, FirstName and LastName) and
 * moves them between XML, DOM and text. Input arrives through a setup overload: parsed sources
 * become a Document via UJAXP whose document element reaches init, and the RStack form pops the
 * next element from a shared stack, which is how RlxUser builds its first child. Output comes from
 * makeElement, which appends a DOM element, or the makeTextElement forms, which write the same
 * attributes as text with an explicit end tag. The static isMatch family only validates, and its
 * hungry form also consumes the element.
 */
package jp.co.pelvalix.swc.security.cam.accountmanagement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The "UserInfo" element: MisID, FirstName and LastName attributes.
 */

public class RlxUserInfo implements Serializable, Cloneable{

    /**
     * A null value suppresses the MisID attribute in both DOM and text output, while an empty
     * string writes it empty; the same rule holds for the two name fields below.
     */
    private  String misID_;

    private  String firstName_;

    private  String lastName_;


    /**
     * All three fields start as empty strings rather than null, so a fresh object still emits all
     * three attributes.
     */
    public RlxUserInfo(){
        misID_ = "";
        firstName_ = "";
        lastName_ = "";
    }

    /**
     * Used by clone to produce an independent copy.
     */
    public RlxUserInfo(RlxUserInfo src){
        setup(src);
    }

    /**
     * Pops its element from the stack, so RlxUser's init gets this object from the first remaining
     * child.
     */
    public RlxUserInfo(RStack src){
        setup(src);
    }

    /**
     * init reads attributes from whatever the root element is; no check of its name is made here.
     */
    public RlxUserInfo(Document src){
        Element element = src.getDocumentElement();
        setup(element);
    }


    public RlxUserInfo(Element element){
        setup(element);
    }


    public RlxUserInfo(File file) throws IOException, SAXException, ParserConfigurationException {
        setup(file);
    }    


    public RlxUserInfo(String uri) throws IOException, SAXException, ParserConfigurationException {
        setup(uri);
    }    


    public RlxUserInfo(URL url) throws IOException, SAXException, ParserConfigurationException {
        setup(url);
    }    


    public RlxUserInfo(InputStream input) throws IOException, SAXException, ParserConfigurationException {
        setup(input);
    }


    public RlxUserInfo(InputSource src) throws IOException, SAXException, ParserConfigurationException {
        setup(src);
    }
    

    public RlxUserInfo(Reader reader) throws IOException, SAXException, ParserConfigurationException {
        setup(reader);
    }


    /**
     * Copies the values of another instance.
     */

    public void setup(RlxUserInfo src){

        // Copying the string references gives an independent copy because strings are immutable,
        // and this type has no child objects to clone.
        setMisID(src.getMisID());
        setFirstName(src.getFirstName());
        setLastName(src.getLastName());

    }


    public void setup(Document src){
        setup(src.getDocumentElement());
    }


    public void setup(Element src){
        RlxUserInfo.this.init(src);
    }


    /**
     * Initializes from the element popped off the stack.
     */

    public void setup(RStack src){
        // popElement consumes the element, so the next reader of the same stack sees the following
        // element.
        RlxUserInfo.this.init(src.popElement());
    }

    /**
     * Reads only attributes of src through URelaxer.getAttributePropertyAsString; none of src's
     * child elements is stored in any field.
     */
    private void init(Element src){
        
        // Stack of the child elements
        RStack stack = new RStack(src);


        // MisID
        misID_ = URelaxer.getAttributePropertyAsString(src, "MisID");

        // FirstName
        firstName_ = URelaxer.getAttributePropertyAsString(src, "FirstName");

        // LastName
        lastName_ = URelaxer.getAttributePropertyAsString(src, "LastName");

    }


    /**
     * Returns a new instance built by the copy constructor.
     */
    public Object clone(){
        return new RlxUserInfo(RlxUserInfo.this);
    }


    /**
     * Appends this object as a DOM element to the target node.
     *
     * @param target DOM node
     */

    public void makeElement(Node target){

        // The element is created by the target when it is a Document, otherwise by the target's
        // owner document, so it always belongs to the target's document.
        Document doc;
        if(target instanceof Document){
            doc = (Document)target;
        }
        else{
            doc = target.getOwnerDocument();
        }

        Element element = doc.createElement("UserInfo");

        // MisID
        if(misID_ != null){
            String str = null;
            str = misID_;
            URelaxer.setAttributePropertyByString(element, "MisID", str);
        }

        // FirstName
        if(firstName_ != null){
            String str = null;
            str = firstName_;
            URelaxer.setAttributePropertyByString(element, "FirstName", str);
        }

        // LastName
        if(lastName_ != null){
            String str = null;
            str = lastName_;
            URelaxer.setAttributePropertyByString(element, "LastName", str);
        }

        // Attached only after all attributes are set; the element gets no child nodes.
        target.appendChild(element);

    }


    /**
     * @param file file
     */

    public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
        // Converts the file to a URL and continues down the URL path.
        setup(file.toURL());
    }

    /**
     * @param uri URI
     */

    public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
        // Parsing happens before init runs, so a parse, I/O or configuration failure surfaces as a
        // declared exception and leaves the current field values untouched.
        setup(UJAXP.getDocument(uri, 0));
    }    

    /**
     * @param url URL
     */

    public void setup(URL url) throws IOException, SAXException, ParserConfigurationException {
                setup(UJAXP.getDocument(url, 0));
    }    

    /**
     * @param input InputStream
     */

    public void setup(InputStream input) throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(input, 0));
    }


    /**
     * @param src InputSource
     */

    public void setup(InputSource src) throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(src, 0));
    }


    /**
     * @param reader Reader
     */

    public void setup(Reader reader) throws IOException, SAXException, ParserConfigurationException {
        setup(UJAXP.getDocument(reader, 0));
    }


    /**
     * @return DOM document
     */

    public Document makeDocument() throws ParserConfigurationException {
        // Passing the new Document as the target makes UserInfo its root element.
        Document output = UJAXP.makeDocument();
        makeElement(output);
        return output;
    }


    /**
     *
     * MisID
     *
     * @return MisID
     */

    public final String getMisID() {
        return(misID_);
    }


    /**
     *
     * MisID
     *
     * @param src MisID
     */

    public final void setMisID(String src){
        // Accepts null, which removes MisID from later DOM and text output.
        misID_ = src;
    }


    /**
     *
     * FirstName
     *
     * @return FirstName
     */

    public final String getFirstName() {
        return(firstName_);
    }


    /**
     *
     * FirstName
     *
     * @param src FirstName
     */

    public final void setFirstName(String src){
        firstName_ = src;
    }


    /**
     *
     * LastName
     *
     * @return LastName
     */

    public final String getLastName() {
        return(lastName_);
    }


    /**
     *
     * LastName
     *
     * @param src LastName
     */

    public final void setLastName(String src){
        lastName_ = src;
    }


    /**
     * Builds the whole text in one StringBuffer and returns it as a String.
     */
    public String makeTextDocument(){
        StringBuffer sb = new StringBuffer();
        RlxUserInfo.this.makeTextElement(sb);
        return new String(sb);
    }

    public void makeTextElement(StringBuffer sb){
        // Attributes appear in the fixed order MisID, FirstName, LastName, each skipped when null;
        // with FirstName null the result has the shape <UserInfo MisID="..."
        // LastName="..."></UserInfo>, always with a separate end tag rather than a self-closing
        // one.
        sb.append("<UserInfo");
        if(misID_ != null){
            sb.append(" MisID=\"");
            sb.append(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUserInfo.this.getMisID())));
            sb.append("\"");
        }
        if(firstName_ != null){
            sb.append(" FirstName=\"");
            sb.append(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUserInfo.this.getFirstName())));
            sb.append("\"");
        }
        if(lastName_ != null){
            sb.append(" LastName=\"");
            sb.append(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUserInfo.this.getLastName())));
            sb.append("\"");
        }
        sb.append(">");
        sb.append("</UserInfo>");
    }

    /**
     * Same output as the StringBuffer form written to a Writer; an IOException from the writer
     * stops output midway and propagates.
     */
    public void makeTextElement(Writer w) throws IOException{
        w.write("<UserInfo");
        if(misID_ != null){
            w.write(" MisID=\"");
            w.write(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUserInfo.this.getMisID())));
            w.write("\"");
        }
        if(firstName_ != null){
            w.write(" FirstName=\"");
            w.write(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUserInfo.this.getFirstName())));
            w.write("\"");
        }
        if(lastName_ != null){
            w.write(" LastName=\"");
            w.write(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUserInfo.this.getLastName())));
            w.write("\"");
        }
        w.write(">");
        w.write("</UserInfo>");
    }

    /**
     * PrintWriter variant; it throws no IOException, so failures can only be seen through the
     * writer's checkError.
     */
    public void makeTextElement(PrintWriter pw){
        pw.print("<UserInfo");
        if(misID_ != null){
            pw.print(" MisID=\"");
            pw.print(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUserInfo.this.getMisID())));
            pw.print("\"");
        }
        if(firstName_ != null){
            pw.print(" FirstName=\"");
            pw.print(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUserInfo.this.getFirstName())));
            pw.print("\"");
        }
        if(lastName_ != null){
            pw.print(" LastName=\"");
            pw.print(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUserInfo.this.getLastName())));
            pw.print("\"");
        }
        pw.print(">");
        pw.print("</UserInfo>");
    }

    public void makeTextAttribute(StringBuffer sb){
    }

    public void makeTextAttribute(Writer w) throws IOException{
    }

    public void makeTextAttribute(PrintWriter pw){
    }

    /**
     * Returns the value passed through URelaxer.getString rather than the raw field.
     */
    public String getMisIDAsString(){

        return URelaxer.getString(RlxUserInfo.this.getMisID());

    }


    public String getFirstNameAsString(){

        return URelaxer.getString(RlxUserInfo.this.getFirstName());

    }


    public String getLastNameAsString(){

        return URelaxer.getString(RlxUserInfo.this.getLastName());

    }

/**
 * Stores src as given, since the field is already a String.
 */
public void setMisIDByString(String src){

        RlxUserInfo.this.setMisID(src);

    }

    public void setFirstNameByString(String src){

        RlxUserInfo.this.setFirstName(src);

    }

    public void setLastNameByString(String src){

        RlxUserInfo.this.setLastName(src);

    }



    /**
     * Gives the XML text, falling back to Object's default form if building it throws.
     */
    public String toString(){
        try{
            return RlxUserInfo.this.makeTextDocument();
        }catch(Exception e){
            return super.toString();
        }
        }

    

    /**
     * Checks only the element name and that the stack built over its children reports empty;
     * attributes are not inspected, so a UserInfo lacking any of them still matches.
     */
    public static boolean isMatch(Element element){

        if(!URelaxer.isTargetElement(element, "UserInfo")){
            return false;
        }

        RStack stack = new RStack(element);

        int attrLoop = 0;



        if(!stack.isEmptyElement()){
            return false;
        }

        return true;

    }


    public static boolean isMatch(RStack stack){

        // A null from peekElement, as on an empty stack, gives false instead of an exception.
        Element element = stack.peekElement();
        if(element == null){
            return false;
        }

        return isMatch(element);

    }


    /**
     * Like isMatch, but pops the element off the stack when it matches.
     */

    public static boolean isMatchHungry(RStack stack){

        // RlxUser.isMatch calls this on its local stack, so a match here pops the UserInfo element
        // and leaves the Group candidate next.
        Element element = stack.peekElement();
        if(element == null){
            return false;
        }

        if(isMatch(element)){
            stack.popElement();
            return true;
        }

        return false;

    }

}
