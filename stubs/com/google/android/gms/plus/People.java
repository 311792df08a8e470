/*
 * Stand-in for Google+'s People API: not the real library (Google+ sign-in is a service no host
 * here has); the signed-in person is a stand-in account with an id, and it sees nobody.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Collections;

public class People {
    static final String STAND_IN_PERSON_ID = "1000003";

    public static class LoadPeopleResult {
        private final Status status;
        private final PersonBuffer personBuffer;
        private final String nextPageToken;

        public LoadPeopleResult(Status status, PersonBuffer personBuffer, String nextPageToken) {
            this.status = status;
            this.personBuffer = personBuffer;
            this.nextPageToken = nextPageToken;
        }

        public Status getStatus() {
            return status;
        }

        public PersonBuffer getPersonBuffer() {
            return personBuffer;
        }

        public String getNextPageToken() {
            return nextPageToken;
        }

        public void release() {
        }
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        return client.isConnected() ? new Person(STAND_IN_PERSON_ID, "Standin GooglePlus", null) : null;
    }

    /**
     * Always one successful, empty page with no next token, whatever the client or page token,
     * unlike Google+, which lists the people the user can see.
     */
    public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken) {
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new Status(0),
                new PersonBuffer(Collections.<Person>emptyList()), null));
    }
}
