/*
 * Times a line-by-line read of the file delete_test to its end, then prints the final value of
 * line and the elapsed milliseconds.
 */
package melrirel.engine;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Test2 {
    public static void main(String[] args) throws IOException {
        long start = System.currentTimeMillis();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("delete_test")));
        String line;
        while((line = reader.readLine()) != null) {
        }
        System.out.println(line);
        System.out.println("Time to read file: " + (System.currentTimeMillis() - start));
    }
}
