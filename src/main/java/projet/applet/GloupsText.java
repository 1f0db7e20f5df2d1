/*
 * An applet that runs a palette-based pixel animation and stamps words into it. init reads the
 * applet parameters and builds the colour model, the pixel buffers and the per-word x offsets. A
 * background thread then smooths a random cool map and repeats a 100-step cycle. Each step blends
 * every interior pixel of pixels1 with its four neighbours, adds or subtracts that pixel's cool
 * value, and writes the result into pixels2, which backs the displayed image. At step 0 the next
 * word is chosen, and at step 51 that word is drawn off screen and marked in the cool map.
 */
package projet.applet;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.ImageObserver;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ObjectInputStream;
import java.net.URL;

import projet.fenetresDeDialogue.MessageFrame;
import projet.palette.ColorPalette;

public class GloupsText extends Applet implements Runnable,MouseListener
{
	private Thread animThread;

	private int width,height;

	private Image img2,ofimg;

	private IndexColorModel icm,icm2;

	/**
	 * Both buffers are width*height bytes in row-major order; pixels1 holds the previous frame
	 * that moy(int) reads, and pixels2 receives the new frame and backs img2.
	 */
	private byte[] pixels1,pixels2;
	/**
	 * coolm holds the per-pixel offset added on each frame; coolmb keeps the smoothed map so
	 * pixels outside a word can be restored to it.
	 */
	private byte[] coolm,coolmb;
	private int[] random,text,begx;
	private	PixelGrabber pg;

	private int coolspead=10;

	private int end,cmcur,curand,nb,sum,rsc,r,randlength,cpt,sleep,mcp;
	private byte b;
	private int cury=100,lar,sty,tSize;
	private String [] message;
	private Graphics ofsg;
	private Font font;

	/**
	 * up picks the sign of the cool offset and is true for steps 51 to 99, and also for the very
	 * first step.
	 */
	private boolean up=true, textb, quick;

	public void init()
	{
	try
	{
	  // The palette is a serialized ColorPalette resolved against the code base; any failure,
	  // including a missing parameter, falls through to the built-in 256-entry tables below.
	  URL url=new URL(getCodeBase(),getParameter("palette"));
	  ObjectInputStream temstream= new ObjectInputStream(url.openStream());
	  ColorPalette temppal=(ColorPalette)temstream.readObject();
	  if(temppal==null) throw new Exception("Le fichier "+ getParameter("palette")+" ne semble pas accessible ou est vide");
	  icm=temppal.getIndexColorModel(8);
	  temstream.close();
 	 }
 	catch(Exception e)
 	 {
	  showStatus("erreur avec la palette");
	  byte reds[] =  {27, 30, 32, 35, 37, 39, 42, 46, 48, 52, 55, 57, 61, 64, 67, 70, 73, 76, 79, 83, 85, 89, 92, 94,
	98, 101, 104, 107, 110, 113, 116, 120, 122, 125, -127, -125, -121, -118, -115, -112, -109, -106,
	-103, -100, -97, -94, -91, -88, -84, -82, -79, -75, -73, -69, -66, -63, -60, -57, -54, -51, -47,
	-45, -42, -38, -36, -32, -29, -27, -23, -20, -17, -14, -10, -10, -10, -10, -10, -10, -10, -10, -10,
	-10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10,
	-10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10, -10,
	-10, -13, -15, -17, -18, -19, -20, -21, -22, -23, -24, -25, -26, -27, -28, -29, -30, -31, -32, -33,
	-34, -35, -36, -37, -38, -39, -40, -41, -42, -43, -44, -45, -46, -47, -48, -50, -51, -52, -53, -54,
	-55, -56, -57, -58, -59, -60, -61, -62, -63, -64, -65, -66, -67, -68, -69, -70, -71, -72, -73, -74,
	-75, -76, -77, -78, -79, -80, -81, -82, -82, -83, -86, -88, -90, -93, -95, -94, -92, -91, -89, -88,
	-86, -85, -83, -82, -80, -79, -77, -76, -74, -73, -71, -70, -68, -67, -65, -64, -62, -61, -59, -58,
	-56, -55, -53, -52, -50, -48, -47, -45, -44, -42, -41, -39, -38, -36, -35, -33, -32, -30, -29, -27,
	-26, -24, -23, -21, -20, -18, -17, -15, -14, -12, -11, -9, -8, -6, -4};

	byte greens[] =  {0, 1, 4, 7, 8, 10, 13, 16, 19, 21, 24, 27, 30, 33, 36, 38, 41, 44, 47, 50, 53, 56, 58, 61, 64,
	67, 70, 72, 75, 77, 80, 83, 86, 89, 92, 95, 97, 100, 103, 106, 109, 112, 114, 117, 120, 123, 126,
	-127, -124, -122, -120, -117, -114, -111, -108, -105, -103, -100, -97, -94, -91, -88, -85, -83, -80,
	-77, -74, -71, -68, -66, -63, -60, -57, -57, -57, -57, -57, -57, -57, -57, -57, -57, -57, -57, -57,
	-57, -57, -57, -57, -57, -57, -57, -57, -57, -57, -57, -57, -77, -77, -77, -77, -77, -77, -77, -77,
	-77, -77, -77, -77, -77, -77, -77, -77, -77, -77, -77, -77, -77, -77, -77, -76, -79, -81, -83, -85,
	-86, -87, -88, -90, -91, -92, -93, -95, -96, -97, -98, -99, -101, -102, -103, -104, -106, -107,
	-108, -109, -111, -112, -113, -114, -115, -117, -118, -119, -120, -122, -123, -124, -125, -127,
	-128, 127, 126, 125, 123, 122, 121, 120, 118, 117, 116, 115, 113, 112, 111, 110, 109, 107, 106, 105,
	104, 102, 101, 100, 99, 97, 96, 95, 94, 93, 92, 91, 90, 89, 88, 87, 87, 88, 89, 90, 91, 92, 93, 94,
	95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115,
	116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, -128, -127, -126, -125, -124, -123,
	-122, -121, -120, -119, -118, -117, -116, -115, -114, -113, -112, -111, -110, -108};

	byte blues[] =  {0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 3, 3, 4, 5, 6, 6, 7, 8, 8, 9, 10, 11, 11, 12, 13, 13, 14, 15,
	15, 16, 17, 18, 18, 19, 19, 19, 20, 21, 22, 22, 23, 24, 24, 25, 26, 26, 27, 28, 29, 29, 30, 31, 31,
	32, 33, 34, 34, 35, 36, 36, 37, 38, 38, 38, 39, 40, 40, 41, 42, 42, 43, 44, 45, 45, 45, 45, 45, 45,
	45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 45, 39, 39, 39, 39, 39, 39,
	39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 39, 40, 39, 38, 38, 38, 39, 40, 41,
	42, 43, 44, 45, 45, 46, 47, 48, 49, 50, 51, 52, 52, 53, 54, 55, 56, 57, 58, 59, 59, 60, 61, 62, 63,
	64, 65, 66, 66, 67, 68, 69, 70, 71, 72, 73, 73, 74, 75, 76, 77, 78, 79, 80, 80, 81, 82, 83, 84, 85,
	86, 87, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 100, 101, 103, 104, 102, 100, 98, 97, 95,
	93, 92, 90, 88, 87, 85, 83, 81, 80, 78, 76, 75, 73, 71, 70, 68, 66, 64, 63, 61, 59, 58, 56, 54, 53,
	51, 49, 47, 46, 44, 42, 41, 39, 37, 36, 34, 32, 30, 29, 27, 25, 24, 22, 20, 19, 17, 15, 13, 12, 10,
	8, 7, 5, 3, 2};

	  icm = new IndexColorModel(8,256,reds,greens,blues);
      }
	setBackground(Color.black);
	mcp=-1;
	width=size().width;
	height=size().height;
	if(getParameter("quick")!=null && getParameter("quick").equals("true"))  quick=true;
	else quick=false;
	try
	 {
	  // Integer.parseInt throws NumberFormatException on a missing parameter, so an absent "words"
	  // disables text.
	  message=new String[Integer.parseInt(getParameter("words"))];
	  textb=message.length>0;
	 }
	 catch(NumberFormatException e)
	  {
	   textb=false;
	   message=new String[0];
	  }
	if(textb && message!=null)
	 {
	 for(int i=0;i<message.length;i++)
	  {
	   try
	   {
		message[i]=getParameter("word"+i);
		// A single missing wordN parameter turns text off for every word.
		if(message[i]==null) textb=false;
	   }
	    catch(Exception e)
	     {
	      textb=false;
	     }
	  }
	 }
	 try
	  {
	   sleep=Integer.parseInt(getParameter("sleep"));
	}
	 catch(NumberFormatException e)
	  {
	   // An absent or non-numeric "sleep" gives 85 ms per step.
	   sleep=85;
	 }
	try
	 {
	  tSize=Integer.parseInt(getParameter("tSize"));
	}
	 catch(NumberFormatException e)
	  {
	   // The default text size is 60% of the height, for example 60 for a 100-pixel applet.
	   tSize=(int) (height*0.6);
	 }
	pixels1=new byte[width*height];
	pixels2=new byte[width*height];
	coolm=new byte[width*height];
	// end is the index of the first pixel of the last row; for example, width 4 and height 3 give
	// 12-4=8.
	end=coolm.length-width;
	random=new int[(int)Math.max(width*8.751,9999)];
	for(int i=0;i<random.length;i++)
	 {
	  random[i]=(int)(Math.random()*255);
	}
	randlength=random.length-1;

   // creation de l'image
	img2=createImage(new MemoryImageSource(width,height,icm,pixels2,0,width));

	text=new int[width*height];
	ofimg=createImage(width,height);
	ofsg=ofimg.getGraphics();
	font=new Font("Helvetica",Font.BOLD,tSize);
	ofsg.setFont(font);
	getGraphics().setFont(font);
	FontMetrics met=getFontMetrics(font);
	// This simplifies to the font's line height, which is used as the text baseline.
	cury=height-(height-met.getHeight());
	if(textb)
	 {
	  begx=new int[message.length];
	  for(int i=0;i<message.length;i++)
	   {
	    // Each word is centred horizontally; for example, width 400 and a 200-pixel word give
	    // x=100.
	    begx[i]=(width-met.stringWidth(message[i]))/2;
	  }
	}
	coolmb=new byte[coolm.length];
	addMouseListener(this);
   }



   /**
    * The word is drawn in pure blue on black, and the grabbed ARGB pixels are compared against
    * that exact colour. mcp must already be a valid index, which run ensures by advancing it at
    * step 0 before step 51.
    */
   public void setTextPix()
	{
	  ofsg.setColor(Color.black);
	  ofsg.fillRect(0,0,width,height);
	  ofsg.setColor(Color.blue);
	  ofsg.drawString(message[mcp],begx[mcp],cury);
	  pg=new PixelGrabber(ofimg,0,0,width,height,text,0,width);
	  try
	   {
	    pg.grabPixels();
	  }
	   catch(InterruptedException ie)
	    {
		 System.err.println("interrupted waiting for pixels!");
		 return;
	   }

	   if((pg.getStatus() & ImageObserver.ABORT) !=0)
	    {
	     System.err.println("image fetch aborted or errored");
	     return;
	   }
	   int tcol=Color.blue.getRGB();
	   // Only indices end down to 0 are rewritten, so the last row of coolm keeps its previous
	   // values.
	   int i=end;
	   while(i>=0)
	     {
		 if(text[i]==tcol)
		  {
		   // Word pixels get -2. They therefore lose 2 per frame while up is true and gain 2 while
		   // it is false, which is the opposite of the surrounding cool values.
		   coolm[i]=-2;
		}
		 else
		  {
		   // Non-word pixels are restored from the saved map, which clears the previous word's
		   // marks.
		   coolm[i]=coolmb[i];
		}
		  i--;
	 }
	}


  /**
   * The map is built from random values 0..9 that are smoothed by 10 Jacobi passes, so each pass
   * reads only the previous pass's values. The copy is skipped after the final pass because tab is
   * no longer read.
   */
  public void editCoolMap()
    {
	byte tab[]=new byte[width*height];
	for(int i=0;i<coolm.length;i++) tab[i]=(byte)(Math.random()*10);
	for(int i=0;i<10;i++)
	 {
	  for(int j=0;j<coolm.length;j++)  coolm[j]=(byte)moy(j,tab,width);
	  if(i!=9) for(int j=0;j<coolm.length;j++) tab[j]=coolm[j];
	}
    }

 public int moy(int index,byte tab[],int l)
  {
    // This averages the left, right, lower and upper neighbours as unsigned bytes with wraparound
    // over the whole array; for example, 4, 8, 0 and 4 give 16>>2=4.
    return (val(tab[(index-1+tab.length)%tab.length])+val(tab[(index+1)%tab.length])+val(tab[(index+l)%tab.length])+val(tab[(index-l+tab.length)%tab.length]))>>2;
  }

  private int val(byte b)
   {
    // The mask makes the byte unsigned, so -1 becomes 255.
    return 0x000000ff&b;
  }


   /**
    * This averages the four neighbours and then averages that with the pixel itself. The pixel is
    * added as a signed byte, whereas the neighbours are read unsigned.
    */
   private int moy(int i)
    {
	sum=0;
	if(i<width) sum+=(val(pixels1[i])+400);
	else sum+=val(pixels1[i-width]);
	if(i>=end) sum+=val(pixels1[i]);
	else sum+=val(pixels1[i+width]);
	if(i==0) sum+=val(pixels1[i]);
	else sum+=val(pixels1[i-1]);
	if(i==pixels1.length-1) sum+=val(pixels1[i]);
	else sum+=val(pixels1[i+1]);
	sum>>=2;
	sum+=pixels1[i];
	// For example, neighbours 100, 100, 120 and 80 give 400>>2=100; adding a pixel of 60 gives
	// 160>>1=80.
	return sum>>1;
   }


   /**
    * Only rows 1 to height-2 are computed, so the first and last rows of pixels2 stay at their
    * initial zero.
    */
   public void gloupsExpention()
   {

	int i=width;
	while(i<end)
	 {
	  r=moy(i)+getCool(i);
	  // The cast wraps modulo 256; for example, r=260 stores 4, which selects palette index 4.
	  pixels2[i]=(byte)r;
	  i++;
	}
	// Copying the frame makes it the input for the next call, so each frame builds on the previous
	// one.
	System.arraycopy(pixels2,0,pixels1,0,pixels1.length);
	}

	public int getCool(int i)
	 {
	  if(up) return coolm[i];
	  else return -coolm[i];
	}

public void start()
  {
	// A new thread is created only when none is running; stop clears the field so that the next
	// start makes another thread.
	if(animThread==null)
	{
	    animThread=new Thread(this);
	    animThread.start();
	}
  }




	public void run()
	  {
	    animThread.setPriority(Thread.MIN_PRIORITY);
	    editCoolMap();
	    int i = 0;
	    // The smoothed map is saved before any word marks it, so setTextPix can restore it.
	    System.arraycopy(coolm,0,coolmb,0,coolm.length);
	    // Sleeps target the absolute deadline now, so time spent computing a frame is absorbed
	    // rather than added. The deadline advances only while up is true.
	    long now = System.currentTimeMillis();
	    // The loop exits once stop sets animThread to null or a different thread replaces it.
	    while(animThread==Thread.currentThread())
	     {
	      // mettre a jour les informations barre de status
		    if(i==25) getAppletContext().showStatus("©1998 A.DUPONT All Rights Reserved");
		    else if(i==75) getAppletContext().showStatus("click on the applet for more informations");
		    synchronized( pixels2 ) {
	     // bloque l'animation et charge une nouvelle serie de tableaux de cool
		    if(textb && i==51) setTextPix();
	      // bloque l'animation pendant sleep
		    if(up && sleep!=0)
		      {
			    try {
			    if(quick) now += sleep;
			    else now += (int)(sleep * ((100-i) / 75.0)); // variateur de vitesse
			    Thread.sleep(Math.max(0, now - System.currentTimeMillis()));
	      		} catch(InterruptedException e) {}
		    }
		      // passe au mot suivant au debut de chaque cycle
		    if(i==0)
		     {
		      // mcp starts at -1, so the first cycle shows word 0 and the index then wraps after
		      // the last word.
		      mcp++;
		      if(mcp==message.length) mcp=0;
		    }
		      // increment the loop
		      i = (i+1) % 100;
		      // Because up is computed from the new i, it governs the sign used on the next
		      // iteration.
		      up = i > 50;
		  // calculer les pixels
		    gloupsExpention();
		   }
	   // affiche la nouvelle image
		    repaint();
		  }
	    }


	    public void stop()
	     {
		// Clearing the field is enough to end run's loop, since it compares animThread to the
		// current thread on each pass.
		animThread = null;
	   }

	    public void destroy()
	     {
		// The arrays are released here; run must already have stopped, because it dereferences
		// them.
		pixels1=null;
		pixels2=null;
		img2=null;
		random=null;
		coolm=null;
	   }

     /**
      * Overriding update skips the default background clear, and cpt makes only every second call
      * draw anything.
      */
     public void update(Graphics g)
      {
	  if(cpt==0)
	   {
	    // flush makes img2 rebuild from pixels2, so the drawn frame shows the latest computed
	    // values.
	    img2.flush();
	    cpt=1;
	    g.drawImage(img2,0,0,width,height,this);
	  }
	  else cpt=0;
    }



 public void mouseClicked(MouseEvent evt)
  {
    String info[]=new String[]
     { "©1998 A.DUPONT All Rights Reserved",
       " Email : adupont@mail.example",
       "http://www.site.example/index.htm",
       "The GloupsText applet is the property of Alain Dupont.",
       "You can use it on any NON COMMERCIAL SITE and",
       "distribute it with all its component !",
       "",
       "You are not allowed to try to disassemble the class",
       "files or to modify any file of this applet.",
       "You are not allowed to sell this applet.",
       "",
       "This applet is free but if you use it on your",
       "NON COMMERCIAL site you have to",
       "register by sending an Email ",
       "at adupont@mail.example",
       "",
       "If you want to use it on a commercial site",
       "ask it by email, according to what is sold on your site",
       "I might allow you to use MY APPLET."};
   // A click opens a dialog titled "About" that lists the notice lines above.
   new MessageFrame("About",info,0,300,350);
  }

	    public void mousePressed(MouseEvent evt){}

	    public void mouseReleased(MouseEvent evt){}

	    public void mouseEntered(MouseEvent evt){}

	    public void mouseExited(MouseEvent evt){}

	  }// Applet
