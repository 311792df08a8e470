/*
 * Stand-in for Google+'s PersonBuffer: not the real library; a list of people.
 */
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonBuffer implements Iterable<Person> {
    private final List<Person> people;

    public PersonBuffer(List<Person> people) {
        this.people = new ArrayList<Person>(people);
    }

    @Override
    public Iterator<Person> iterator() {
        return people.iterator();
    }
}
