/*
 * Holds an ordered list of RlxUser objects for a UserList element and converts it between XML, DOM
 * and text. Parsed sources reduce to a root element via UJAXP and then init, which clears the list
 * and keeps building RlxUser objects from a stack of child elements while the next one passes
 * RlxUser.isMatch. Output walks the list in order and lets each user write itself inside UserList,
 * so user order survives a round trip. The accessors edit user_ directly, and the static isMatch
 * family checks that every child is a valid User.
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
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The "UserList" element: a sequence of User elements.
 */

public class RlxUserList implements Serializable, Cloneable{

    /**
     * Raw list whose entries all arrive through methods taking RlxUser, which is why reads cast
     * back to RlxUser; it starts empty and is never reassigned.
     */
    private List user_ = new ArrayList();


    public RlxUserList(){
    }

    public RlxUserList(RlxUserList src){
        setup(src);
    }

    public RlxUserList(RStack src){
        setup(src);
    }

    public RlxUserList(Document src){
        Element element = src.getDocumentElement();
        setup(element);
    }


    public RlxUserList(Element element){
        setup(element);
    }


    public RlxUserList(File file) throws IOException, SAXException, ParserConfigurationException {
        setup(file);
    }    


    public RlxUserList(String uri) throws IOException, SAXException, ParserConfigurationException {
        setup(uri);
    }    


    public RlxUserList(URL url) throws IOException, SAXException, ParserConfigurationException {
        setup(url);
    }    


    public RlxUserList(InputStream input) throws IOException, SAXException, ParserConfigurationException {
        setup(input);
    }


    public RlxUserList(InputSource src) throws IOException, SAXException, ParserConfigurationException {
        setup(src);
    }
    

    public RlxUserList(Reader reader) throws IOException, SAXException, ParserConfigurationException {
        setup(reader);
    }


    /**
     * Replaces the users with clones of the other list's users.
     */

    public void setup(RlxUserList src){

        // Clears first, then appends a clone of each of src's users, so edits to this list's users
        // do not reach src's users.
        user_.clear();
        int size = src.user_.size();
        for (int index = 0; index < size; index ++){
            addUser((RlxUser)src.getUser(index).clone());
        }

    }


    public void setup(Document src){
        setup(src.getDocumentElement());
    }


    public void setup(Element src){
        RlxUserList.this.init(src);
    }


    /**
     * Initializes from the element popped off the stack.
     */

    public void setup(RStack src){
        RlxUserList.this.init(src.popElement());
    }

    /**
     * The loop stops at the first child that fails RlxUser.isMatch: children User, User, Other,
     * User give two users, and the last User is never read.
     */
    private void init(Element src){
        
        // Stack of the child elements
        RStack stack = new RStack(src);


        // Clearing first makes setup on an existing object replace its users rather than append to
        // them.
        user_.clear();
        while(RlxUser.isMatch(stack)){
            // RlxUser.isMatch only peeks; the RlxUser constructor is what pops the element, and
            // that advances the loop.
            addUser(new RlxUser(stack));
        }

    }


    /**
     * Copies through the copy constructor, which clones every user.
     */
    public Object clone(){
        return new RlxUserList(RlxUserList.this);
    }


    /**
     * Appends this object as a DOM element to the target node.
     *
     * @param target DOM node
     */

    public void makeElement(Node target){

        Document doc;
        if(target instanceof Document){
            doc = (Document)target;
        }
        else{
            doc = target.getOwnerDocument();
        }

        // Each user appends its own User element under element before element is attached, keeping
        // list order.
        Element element = doc.createElement("UserList");

        int size = user_.size();
        for (int index = 0; index < size; index ++){
            ((RlxUser)user_.get(index)).makeElement(element);
        }

        target.appendChild(element);

    }


    /**
     * @param file file
     */

    public void setup(File file) throws IOException, SAXException, ParserConfigurationException {
        setup(file.toURL());
    }

    /**
     * @param uri URI
     */

    public void setup(String uri) throws IOException, SAXException, ParserConfigurationException {
        // Parsing completes before init clears the list, so a failing parse leaves the current
        // users in place.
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
        Document output = UJAXP.makeDocument();
        makeElement(output);
        return output;
    }


    /**
     * The array is new on each call, but its entries are the same RlxUser objects held in the
     * list, so changing one changes the list's user.
     */
    public final RlxUser[] getUser() {
        RlxUser list[] = new RlxUser[user_.size()];
        return (RlxUser[])(RlxUser[])user_.toArray(list);
    }


    /**
     * Replaces the whole list with src's entries in order; entries are stored by reference, not
     * cloned.
     */
    public final void setUser(RlxUser[] src){
        user_.clear();
        for(int index = 0; index < src.length; index ++){
            addUser(src[index]);
        }
    }


    /**
     * Leaves exactly one entry, src.
     */
    public final void setUser(RlxUser src){
        user_.clear();
        addUser(src);
    }


    public final void addUser(RlxUser src){
        user_.add(src);
    }


    public final void addUser(RlxUser[] src){
        
        for(int index = 0; index < src.length; index ++){
            addUser(src[index]);
        }
    }


    public final int sizeUser(){
        return(user_.size());
    }


    /**
     * index must be in 0 to sizeUser()-1, otherwise the list throws IndexOutOfBoundsException.
     */
    public final RlxUser getUser(int index){
        return((RlxUser)user_.get(index));
    }


    public final void setUser(int index, RlxUser src){
        user_.set(index, src);
    }


    /**
     * Inserts at index and shifts later users right; index equal to sizeUser() appends.
     */
    public final void addUser(int index, RlxUser src){
        user_.add(index, src);
    }


    public final void removeUser(int index){
        user_.remove(index);
    }


    /**
     * Removes the first entry equal to src; RlxUser does not override equals, so only that very
     * object is removed.
     */
    public final void removeUser(RlxUser src){
        user_.remove(src);
    }


    public final void clearUser(){
        user_.clear();
    }


    public String makeTextDocument(){
        StringBuffer sb = new StringBuffer();
        RlxUserList.this.makeTextElement(sb);
        return new String(sb);
    }

    public void makeTextElement(StringBuffer sb){
        // An empty list writes <UserList></UserList>; otherwise each user's full User text follows
        // the start tag in list order.
        sb.append("<UserList");
        sb.append(">");
        int size = user_.size();
        for (int index = 0; index < size; index ++){
            ((RlxUser)user_.get(index)).makeTextElement(sb);
        }
        sb.append("</UserList>");
    }

    public void makeTextElement(Writer w) throws IOException{
        w.write("<UserList");
        w.write(">");
        int size = user_.size();
        for (int index = 0; index < size; index ++){
            ((RlxUser)user_.get(index)).makeTextElement(w);
        }
        w.write("</UserList>");
    }

    public void makeTextElement(PrintWriter pw){
        pw.print("<UserList");
        pw.print(">");
        int size = user_.size();
        for (int index = 0; index < size; index ++){
            ((RlxUser)user_.get(index)).makeTextElement(pw);
        }
        pw.print("</UserList>");
    }
    
    public void makeTextAttribute(StringBuffer sb){
    }

    public void makeTextAttribute(Writer w) throws IOException{
    }

    public void makeTextAttribute(PrintWriter pw){
    }



    /**
     * Gives the XML text, or Object's default form if building it throws.
     */
    public String toString(){
        try{
            return RlxUserList.this.makeTextDocument();
        }catch(Exception e){
            return super.toString();
        }
        }

    

    /**
     * Unlike init, this consumes every leading User and then requires the stack to be empty, so
     * any child after the last User fails the whole element; for User, User, Other it returns
     * false, while init would still read two users.
     */
    public static boolean isMatch(Element element){

        if(!URelaxer.isTargetElement(element, "UserList")){
            return false;
        }

        RStack stack = new RStack(element);

        int attrLoop = 0;



        // Consume every matching User child
        while(RlxUser.isMatchHungry(stack)){
        }

        if(!stack.isEmptyElement()){
            return false;
        }

        return true;

    }


    public static boolean isMatch(RStack stack){

        // A null from peekElement gives false instead of an exception.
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

        // Pops the UserList element only after it and all of its children have validated.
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
