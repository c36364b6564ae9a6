/*
 * Holds a required string ID, and getDataMe prints three demonstration lines to standard output
 * before returning the strings "1", "2", "3".
 */
package com.renbevex.czy.yasea.model;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class User {

    public final String ID;

    public User(String id) {
        // A null id makes checkNotNullParameter throw NullPointerException naming "id", so ID is
        // never null once construction succeeds.
        if (id == null) {
            Intrinsics.checkNotNullParameter(id, "id");
            throw null;
        }
        this.ID = id;
    }

     public final List<String> getDataMe(){
         String[] arr = {"1", "2", "3"};
         List<String> list = ArraysKt.asList(arr);

         //Flatten all integer sets into one list and print it:

         Set[] elements = new Set[]{ SetsKt.setOf(1, 2, 3), SetsKt.setOf(4, 5, 6), SetsKt.setOf(1, 2) };
         Iterable sets = ArraysKt.asList(elements);
         if (sets == null) {
             Intrinsics.checkNotNullParameter(sets, "$this$flatten");
             throw null;
         } else {
                 ArrayList destination = new ArrayList();

                 // Sets are appended in array order and duplicates across sets are kept, so the
                 // first printed line is [1, 2, 3, 4, 5, 6, 1, 2].
                 for (Object element : sets) {
                         CollectionsKt.addAll(destination, (Iterable) element);
                     }

                 System.out.println(destination);
                 String[] words = new String[]{"one", "two", "three", "four"};
                 List content = ArraysKt.asList(words);
                 System.out.println(content);

                 //单行打印============================
                 String single = CollectionsKt.joinToString(content, ",", "", "", -1, "...", null);
                 System.out.println(single);
                 // The list is a fixed-size view of arr, so add or remove on it throws
                 // UnsupportedOperationException.
                 return list;
         }

}

    }
