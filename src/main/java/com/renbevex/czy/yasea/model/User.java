package com.renbevex.czy.yasea.model;

import f.j.b.s;

import i.j.b.g_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class User {

    public final String ID;

    public User(String id) {
        // throw null raises a NullPointerException, so a constructed User never holds a null ID.
        if (id == null) {
            g_2.a("id");
            throw null;
        }
        this.ID = id;
    }

     /**
      * Only the list built from arr is returned. The steps after it print values but leave that
      * list untouched.
      */
     public final List<String> getDataMe(){
         String[] arr = {"1", "2", "3"};
         List<String> list = s.a(arr);

         //Flatten all integer sets into one list and print it:

         Set[] elements = new Set[]{ s.c(1, 2, 3), s.c(4, 5, 6), s.c(1, 2) };
         Iterable list2 = s.a(elements);
         // A null here also ends in a NullPointerException from throw null, so printing never
         // starts.
         if (list2 == null) {
             g_2.a("$this$flatten");
             throw null;
         } else {
                 ArrayList destination = new ArrayList();

                 for (Object element : list2) {
                         s.a(destination, (Iterable) element);
                     }

                 System.out.println((Object) destination);
                 String[] components3 = new String[]{"one", "two", "three", "four"};
                 List content = s.a(components3);
                 System.out.println((Object) content);

                 //单行打印============================
                 String single = s.a(content, ",", null, null, 0, null, null, 62);
                 System.out.println((Object) single);
                 return list;
         }

}

    }
