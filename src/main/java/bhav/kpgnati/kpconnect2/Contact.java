/*
 * Holds an integer id and two strings, p1 and p2, behind getters and setters; the two-argument
 * constructor sets only the strings, so the id stays 0 until setID is called.
 */
package bhav.kpgnati.kpconnect2;

public class Contact {

	
    int _id;
    String _p1;
    String _p2;
      
    // Empty constructor
    public Contact(){
         
    }
    // constructor
    public Contact(String p1, String p2){
        this._p1 = p1;
        this._p2 = p2;
    }    
 
    // getting ID
    public int getID(){
        return this._id;
    }
     
    // setting id
    public void setID(int id){
        this._id = id;
    }
     
    public void setp1(String p){
        this._p1 = p;
    }
     
    public void setp2(String q){
        this._p2 = q;
    }
     
    public String getp1(){
        return this._p1;
    }
     
    public String getp2(){
        return this._p2;
    }
}
