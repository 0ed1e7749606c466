/*
 * Keeps a registry of image paths, loads sprite animations from resource files, and creates only
 * the images those animations refer to. Images are matched to animation files by a hash of their
 * base name, so every addImage call comes first, then each loadAnimation, then loadImages. Loaded
 * animations go into a shared list that updateAnimations ticks and clearAll empties. Numbers in
 * the files are little-endian.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ResourceLoader {

    /**
     * Parallel lists: entry i of imageNames, imageHashes, images and imageLoaded all describe the
     * same image.
     */
    private static Vector imageNames = new Vector();
    private static Vector imageHashes = new Vector();

    public static Vector images = new Vector();
    private static boolean[] imageLoaded;
    private static int imageCount = 0;

    private static ResourceLoader instance = new ResourceLoader();

    public static Vector animations = new Vector();

    private ResourceLoader(){
    }

    /**
     * Only the base name is hashed, so "/img/fish.png" is matched by the hash of "fish". Each call
     * replaces the flag array with a new all-false one, which drops any flags already set.
     */
    public static void addImage(String name){
        imageNames.addElement(name);
        int i = name.lastIndexOf('/');
        int j = name.lastIndexOf('.');
        name = name.substring(i + 1, j);
        Integer integer = new Integer(hashName(name));
        imageHashes.addElement(integer);
        images.addElement(null);
        imageCount++;
        imageLoaded = (new boolean[imageCount]);
    }

    public static Image getImage(String name){
        int i;
        // An unregistered name gives index -1 and elementAt throws; a registered image stays null
        // until loadImages creates it.
        i = imageNames.indexOf(name);
        return (Image)images.elementAt(i);
    }

    public static SpriteAnimation loadAnimation(String name){
        SpriteAnimation animation;
        byte header[];
        InputStream inputstream = null;
        header = new byte[512];
        try{
            inputstream = instance.getClass().getResourceAsStream(name);
            // Skips a 9-byte header, then reads the origin, the size and the count of image
            // references.
            inputstream.read(header, 0, 9);
            short originX = readShort(inputstream);
            short originY = readShort(inputstream);
            int width = readShort(inputstream);
            int height = readShort(inputstream);
            int refCount = readShort(inputstream);
            byte imageRefs[][] = new byte[refCount][];
            for(int n = 0; n < refCount; n++){
                imageRefs[n] = new byte[2];
                // Each reference is a one-byte id followed by a four-byte name hash. The hash
                // picks the registered image, which is flagged for loadImages, and its index is
                // stored as a byte beside the id. An unknown hash gives -1, which throws and makes
                // the method return null.
                inputstream.read(imageRefs[n],0, 1);
                Integer integer = new Integer(readInt(inputstream));
                int imageIndex = imageHashes.indexOf(integer);
                imageLoaded[imageIndex] = true;
                imageRefs[n][1] = (byte)imageIndex;
            }
            // The constructor reads the rest of the stream, so the stream is closed only after it
            // returns.
            animation = new SpriteAnimation(imageRefs, inputstream, originX, originY, width, height);

            inputstream.close();
            animations.addElement(animation);
            return animation;
        }
        catch(Exception exception)
        {
            System.out.println("555555555~~~~bad");
            System.out.println(exception);
            try{
                inputstream.close();
            }
            catch(Exception closing){
            }
            // A failed read adds nothing to animations.
            return null;
        }
    }

    public static void loadImages(){
        int i;
        for(i = 0; i < imageCount; i++) {
            // Only images flagged by a loaded animation are created, and a failure leaves that
            // slot null.
            if(imageLoaded[i]){
                try{
                    images.setElementAt(Image.createImage((String)imageNames.elementAt(i)), i);
                }
                catch(Exception exception)
                {
                    System.out.println("mei tu pian a !!!");
                }
            }
        }
    }

    public static void updateAnimations(){
        for(int i = 0; i < animations.size(); i++){
            ((SpriteAnimation)animations.elementAt(i)).advance();
        }
    }

    public static void clearAll(){
        // Names and hashes are kept, so animations can be loaded again without new addImage calls.
        for(int i = 0; i < imageCount; i++){
            images.setElementAt(null, i);
            imageLoaded[i] = false;
        }
        animations.removeAllElements();
    }

    /**
     * Multiplies by 33 and adds each char, with int overflow wrapping: "ab" gives 97 * 33 + 98 =
     * 3299.
     */
    public static int hashName(String s){
        int i = 0;
        for(int j = 0; j < s.length(); j++){
            i = (i << 5) + i + (s.charAt(j) & 0xffff);
        }
        return i;
    }

    public static short readShort(InputStream inputstream){
        byte buffer[] = new byte[2];
        try{
            inputstream.read(buffer, 0, 2);
        }
        catch(Exception exception){
        }
        // Bytes 0x34 then 0x12 give 0x1234. If read throws, the buffer stays zero and 0 is
        // returned.
        short value = (short)(buffer[1] << 8 & 0xff00 | buffer[0] & 0xff);
        return value;
    }

    public static int readInt(InputStream inputstream){
        byte buffer[] = new byte[4];
        try {
            inputstream.read(buffer, 0, 4);
        }
        catch(Exception exception){
        }
        // The masks stop sign extension, so byte 0xFF at index 0 adds 255, not -1.
        int i = buffer[3] << 24 & 0xff000000 | buffer[2] << 16 & 0xff0000 | buffer[1] << 8 & 0xff00 | buffer[0] & 0xff;
        return i;
    }
}
