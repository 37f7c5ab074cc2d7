/*
 * Holds one User record (ID and Password strings plus one RlxUserInfo and one RlxGroup child) and
 * converts it between XML, DOM and text. Every constructor funnels into a setup overload. The
 * file, URI, URL, stream, source and reader forms parse a Document through UJAXP and reach init
 * through its document element, while the RStack form pops the next element from a caller's stack.
 * init reads the two attributes and then lets the children take child elements in order, UserInfo
 * first and Group second. makeElement and the makeTextElement forms write that same shape back
 * out, and the static isMatch family checks an element's shape without building objects.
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
 * The "User" element: ID and Password attributes with UserInfo and Group children.
 */

public class RlxUser implements Serializable, Cloneable{

    /**
     * Value of the ID attribute; the no-argument constructor starts it at an empty string, and a
     * null value makes both output paths leave the attribute out.
     */
    private  String ID_;

    private  String password_;
    
    /**
     * Built from the first child element during init; the no-argument constructor leaves this and
     * group_ null, and makeElement and makeTextElement dereference both, so they must be set
     * before any output call.
     */
    private  RlxUserInfo userInfo_;

    private  RlxGroup group_;


    /**
     * ID and password start as empty strings rather than null, so they are still emitted as
     * attributes; both children stay null until set.
     */
    public RlxUser(){
        ID_ = "";
        password_ = "";
    }

    /**
     * Used by clone, so a new instance copies src's strings and clones its children.
     */
    public RlxUser(RlxUser src){
        setup(src);
    }

    /**
     * Takes its element by popping it from the stack, so the caller's stack is one element shorter
     * afterwards.
     */
    public RlxUser(RStack src){
        setup(src);
    }

    public RlxUser(Document src){
        Element element = src.getDocumentElement();
        setup(element);
    }


    public RlxUser(Element element){
        setup(element);
    }


    public RlxUser(File file) throws IOException, SAXException, ParserConfigurationException {
        setup(file);
    }    


    public RlxUser(String uri) throws IOException, SAXException, ParserConfigurationException {
        setup(uri);
    }    


    public RlxUser(URL url) throws IOException, SAXException, ParserConfigurationException {
        setup(url);
    }    


    public RlxUser(InputStream input) throws IOException, SAXException, ParserConfigurationException {
        setup(input);
    }


    public RlxUser(InputSource src) throws IOException, SAXException, ParserConfigurationException {
        setup(src);
    }
    

    public RlxUser(Reader reader) throws IOException, SAXException, ParserConfigurationException {
        setup(reader);
    }


    /**
     * Copies the values of another instance, cloning its child elements.
     */

    public void setup(RlxUser src){

        // Strings are immutable, so sharing the references is enough, and only the children are
        // cloned so the copy can be edited apart from src. A null child in src skips its setter,
        // which leaves this object's current child in place rather than clearing it.
        setID(src.getID());
        setPassword(src.getPassword());
        if(src.userInfo_ != null){
            setUserInfo((RlxUserInfo)src.getUserInfo().clone());
        }
        if(src.group_ != null){
            setGroup((RlxGroup)src.getGroup().clone());
        }

    }


    public void setup(Document src){
        setup(src.getDocumentElement());
    }


    public void setup(Element src){
        RlxUser.this.init(src);
    }


    /**
     * Initializes from the element popped off the stack.
     */

    public void setup(RStack src){
        // popElement removes the element, so repeated RStack-based constructions over one stack
        // read consecutive elements.
        RlxUser.this.init(src.popElement());
    }

    private void init(Element src){
        
        // Stack of the child elements
        RStack stack = new RStack(src);


        // Attributes come from src itself, while the stack built above over its children feeds the
        // child objects.
        ID_ = URelaxer.getAttributePropertyAsString(src, "ID");

        password_ = URelaxer.getAttributePropertyAsString(src, "Password");

        // Order matters: RlxUserInfo pops the first element from the stack, so RlxGroup, built
        // next from the same stack, receives what remains after it; swapping these lines would
        // hand each the other's element.
        setUserInfo(new RlxUserInfo(stack));

        setGroup(new RlxGroup(stack));

    }


    /**
     * Goes through the copy constructor, which clones both children, so the result can be changed
     * without touching this object.
     */
    public Object clone(){
        return new RlxUser(RlxUser.this);
    }


    /**
     * Appends this object as a DOM element to the target node.
     *
     * @param target DOM node
     */

    public void makeElement(Node target){

        // A Document target creates the element itself and becomes its parent; any other node
        // supplies its owner document, so the new element always belongs to the target's document.
        Document doc;
        if(target instanceof Document){
            doc = (Document)target;
        }
        else{
            doc = target.getOwnerDocument();
        }

        Element element = doc.createElement("User");

        // Only null suppresses an attribute; an empty string is written as an empty attribute.
        if(ID_ != null){
            String str = null;
            str = ID_;
            URelaxer.setAttributePropertyByString(element, "ID", str);
        }

        if(password_ != null){
            String str = null;
            str = password_;
            URelaxer.setAttributePropertyByString(element, "Password", str);
        }

        // Children are appended inside element before element is attached, in UserInfo then Group
        // order, the same order init expects when reading.
        userInfo_.makeElement(element);

        group_.makeElement(element);

        target.appendChild(element);

    }


    /**
     * @param file file
     */

    public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
        // Converts the file to a URL and reuses the URL path, so both parse through UJAXP the same
        // way.
        setup(file.toURL());
    }

    /**
     * @param uri URI
     */

    public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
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
        // Passing the fresh Document itself as the target makes the User element its root.
        Document output = UJAXP.makeDocument();
        makeElement(output);
        return output;
    }


    /**
     *
     * ID
     *
     * @return ID
     */

    public final String getID() {
        return(ID_);
    }


    /**
     *
     * ID
     *
     * @param src ID
     */

    public final void setID(String src){
        ID_ = src;
    }


    public final String getPassword() {
        return(password_);
    }


    public final void setPassword(String src){
        password_ = src;
    }


    public final RlxUserInfo getUserInfo() {
        return(userInfo_);
    }


    public final void setUserInfo(RlxUserInfo src){
        userInfo_ = src;
    }


    public final RlxGroup getGroup() {
        return(group_);
    }


    public final void setGroup(RlxGroup src){
        group_ = src;
    }


    public String makeTextDocument(){
        StringBuffer sb = new StringBuffer();
        RlxUser.this.makeTextElement(sb);
        return new String(sb);
    }

    public void makeTextElement(StringBuffer sb){
        // Text form of makeElement. With ID set and password null, this writes <User ID="...">
        // then the UserInfo and Group text, then </User>; each value passes through
        // URelaxer.getString and escapeAttrQuot before sitting between double quotes.
        sb.append("<User");
        if(ID_ != null){
            sb.append(" ID=\"");
            sb.append(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUser.this.getID())));
            sb.append("\"");
        }
        if(password_ != null){
            sb.append(" Password=\"");
            sb.append(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUser.this.getPassword())));
            sb.append("\"");
        }
        sb.append(">");
        RlxUser.this.userInfo_.makeTextElement(sb);
        RlxUser.this.group_.makeTextElement(sb);
        sb.append("</User>");
    }

    /**
     * Same output as the StringBuffer form, streamed to a Writer; any IOException from the writer
     * propagates to the caller.
     */
    public void makeTextElement(Writer w) throws IOException{
        w.write("<User");
        if(ID_ != null){
            w.write(" ID=\"");
            w.write(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUser.this.getID())));
            w.write("\"");
        }
        if(password_ != null){
            w.write(" Password=\"");
            w.write(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUser.this.getPassword())));
            w.write("\"");
        }
        w.write(">");
        RlxUser.this.userInfo_.makeTextElement(w);
        RlxUser.this.group_.makeTextElement(w);
        w.write("</User>");
    }

    /**
     * PrintWriter does not throw IOException, so write errors here show up only through its
     * checkError method.
     */
    public void makeTextElement(PrintWriter pw){
        pw.print("<User");
        if(ID_ != null){
            pw.print(" ID=\"");
            pw.print(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUser.this.getID())));
            pw.print("\"");
        }
        if(password_ != null){
            pw.print(" Password=\"");
            pw.print(URelaxer.escapeAttrQuot(URelaxer.getString(RlxUser.this.getPassword())));
            pw.print("\"");
        }
        pw.print(">");
        RlxUser.this.userInfo_.makeTextElement(pw);
        RlxUser.this.group_.makeTextElement(pw);
        pw.print("</User>");
    }
    
    public void makeTextAttribute(StringBuffer sb){
    }

    public void makeTextAttribute(Writer w) throws IOException{
    }

    public void makeTextAttribute(PrintWriter pw){
    }

    public String getIDAsString(){

        return URelaxer.getString(RlxUser.this.getID());

    }


    public String getPasswordAsString(){

        return URelaxer.getString(RlxUser.this.getPassword());

    }

public void setIDByString(String src){

        RlxUser.this.setID(src);

    }

    public void setPasswordByString(String src){

        RlxUser.this.setPassword(src);

    }



    /**
     * Returns the XML text, or Object's default form if building it throws, for example while a
     * child is still null.
     */
    public String toString(){
        try{
            return RlxUser.this.makeTextDocument();
        }catch(Exception e){
            return super.toString();
        }
        }

    

    /**
     * Validates without creating objects: the element must be a User target, then a UserInfo and a
     * Group must each match and be popped from a local stack in that order, and nothing may be
     * left over. Despite its name, unmatch holds true when the child did match.
     */
    public static boolean isMatch(Element element){

        if(!URelaxer.isTargetElement(element, "User")){
            return false;
        }

        RStack stack = new RStack(element);

        int attrLoop = 0;



        boolean unmatch = RlxUserInfo.isMatchHungry(stack);
        if(!unmatch){
            return false;
        }

        unmatch = RlxGroup.isMatchHungry(stack);
        if(!unmatch){
            return false;
        }

        if(!stack.isEmptyElement()){
            return false;
        }

        return true;

    }


    /**
     * An empty stack yields null from peekElement, which gives false rather than an exception.
     */
    public static boolean isMatch(RStack stack){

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

        // Pops only when the element fully matches, so on false the caller can try another type
        // against the same next element.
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
