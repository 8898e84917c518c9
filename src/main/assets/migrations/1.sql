-- Shipped database of the app: the tables of the four ActiveAndroid models and the lessons.
-- Run once when the database is created. Statements end with ';' at a line end.
-- Text is plain (AES256Cipher is a pass-through). SubCategory and Lesson rows ship here (the app
-- only updates isLiked/isCompleted). QuizGame is filled from the server, Video after a download.

CREATE TABLE SubCategory (
    Id INTEGER PRIMARY KEY,
    topic_id INTEGER,
    cat_id INTEGER,
    name TEXT,
    image TEXT,
    num_lesson TEXT
);

CREATE TABLE Lesson (
    Id INTEGER PRIMARY KEY,
    topic_id INTEGER,
    cat_id INTEGER,
    sub_id INTEGER,
    title TEXT,
    content TEXT,
    mp3 TEXT,
    mp3_cache TEXT,
    mp4 TEXT,
    youtube TEXT,
    image TEXT,
    arr_audio TEXT,
    question_title TEXT,
    question_number INTEGER,
    question_content TEXT,
    isCompleted INTEGER,
    isLiked INTEGER
);

-- "desc" is an SQL keyword, so the column name is quoted.
CREATE TABLE QuizGame (
    Id INTEGER PRIMARY KEY,
    q_title TEXT,
    q_type TEXT,
    q_content TEXT,
    q_num INTEGER,
    level TEXT,
    "desc" TEXT,
    isCompleted INTEGER,
    num_result INTEGER
);

CREATE TABLE Video (
    Id INTEGER PRIMARY KEY,
    channel_id INTEGER,
    topic_id INTEGER,
    title TEXT,
    sub_title TEXT,
    image TEXT,
    mp3 TEXT,
    mp4 TEXT,
    vkey TEXT,
    time INTEGER,
    num_view INTEGER,
    num_like INTEGER,
    isCompleted INTEGER,
    isLiked INTEGER,
    permission INTEGER
);

-- Topics (topic_id 2): cat_id 7 Beginner, 8 Business, 9 Courses.
INSERT INTO SubCategory (Id, topic_id, cat_id, name, image, num_lesson) VALUES (1, 2, 7, 'Greetings', 'subcat/greetings.png', '2 lessons');
INSERT INTO SubCategory (Id, topic_id, cat_id, name, image, num_lesson) VALUES (2, 2, 7, 'At the Cafe', 'subcat/cafe.png', '2 lessons');
INSERT INTO SubCategory (Id, topic_id, cat_id, name, image, num_lesson) VALUES (3, 2, 7, 'Asking for Directions', 'subcat/directions.png', '2 lessons');
INSERT INTO SubCategory (Id, topic_id, cat_id, name, image, num_lesson) VALUES (4, 2, 8, 'Job Interview', 'subcat/interview.png', '2 lessons');
INSERT INTO SubCategory (Id, topic_id, cat_id, name, image, num_lesson) VALUES (5, 2, 8, 'Meetings', 'subcat/meetings.png', '2 lessons');
INSERT INTO SubCategory (Id, topic_id, cat_id, name, image, num_lesson) VALUES (6, 2, 9, 'Travel', 'subcat/travel.png', '2 lessons');
INSERT INTO SubCategory (Id, topic_id, cat_id, name, image, num_lesson) VALUES (7, 2, 9, 'Health', 'subcat/health.png', '2 lessons');

-- Lessons: two per topic. content is the conversation, question_content the quiz.

-- Greetings
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (1, 2, 7, 1, 'Saying Hello',
    '[{"name": "Anna", "sentence": "Hello! Good morning."}, {"name": "Tom", "sentence": "Good morning, Anna. How are you?"}, {"name": "Anna", "sentence": "I''m fine, thanks. And you?"}, {"name": "Tom", "sentence": "Very well, thank you."}]',
    'lessons/beginner_1.mp3', '', '', '', 'conversation_beginner/greetings_1.png', '',
    'Saying Hello: check your listening', 2,
    '[{"question_name": "What time of day is it?", "question_content": ["Morning", "Evening"], "question_answer": ["1", "0"]}, {"question_name": "How is Anna?", "question_content": ["She is tired", "She is fine", "She is sick"], "question_answer": ["0", "1", "0"]}]',
    0, 0);
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (2, 2, 7, 1, 'Introducing Yourself',
    '[{"name": "Ben", "sentence": "Hi, I''m Ben. What''s your name?"}, {"name": "Lisa", "sentence": "My name is Lisa. Nice to meet you."}, {"name": "Ben", "sentence": "Nice to meet you too. Where are you from?"}, {"name": "Lisa", "sentence": "I''m from Canada. And you?"}, {"name": "Ben", "sentence": "I''m from Australia."}]',
    'lessons/beginner_2.mp3', '', '', '', 'conversation_beginner/greetings_2.png', '',
    'Introducing Yourself: check your listening', 2,
    '[{"question_name": "Where is Lisa from?", "question_content": ["Australia", "Canada", "England", "Ireland"], "question_answer": ["0", "1", "0", "0"]}, {"question_name": "Where is Ben from?", "question_content": ["Australia", "Canada", "New Zealand", "Scotland"], "question_answer": ["1", "0", "0", "0"]}]',
    0, 0);

-- At the Cafe
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (3, 2, 7, 2, 'Ordering Coffee',
    '[{"name": "Waiter", "sentence": "Hi there. What can I get you?"}, {"name": "Sam", "sentence": "Can I have a large coffee, please?"}, {"name": "Waiter", "sentence": "Sure. With milk?"}, {"name": "Sam", "sentence": "Yes, please, and no sugar."}, {"name": "Waiter", "sentence": "Coming right up."}]',
    'lessons/beginner_3.mp3', '', '', '', 'conversation_beginner/cafe_1.png', '',
    'Ordering Coffee: check your listening', 3,
    '[{"question_name": "What size coffee does Sam want?", "question_content": ["Small", "Medium", "Large", "Extra large"], "question_answer": ["0", "0", "1", "0"]}, {"question_name": "Does Sam want milk?", "question_content": ["Yes", "No"], "question_answer": ["1", "0"]}, {"question_name": "How much sugar does Sam want?", "question_content": ["One spoon", "Two spoons", "None", "A lot"], "question_answer": ["0", "0", "1", "0"]}]',
    0, 0);
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (4, 2, 7, 2, 'Paying the Bill',
    '[{"name": "Sam", "sentence": "Excuse me, could I have the bill, please?"}, {"name": "Waiter", "sentence": "Of course. That''s four pounds fifty."}, {"name": "Sam", "sentence": "Can I pay by card?"}, {"name": "Waiter", "sentence": "Yes, no problem. Have a nice day!"}]',
    'lessons/beginner_4.mp3', '', '', '', 'conversation_beginner/cafe_2.png', '',
    'Paying the Bill: check your listening', 2,
    '[{"question_name": "How much is the bill?", "question_content": ["Four pounds fifty", "Five pounds", "Fourteen pounds", "Forty pounds"], "question_answer": ["1", "0", "0", "0"]}, {"question_name": "How does Sam pay?", "question_content": ["In cash", "By card", "By cheque"], "question_answer": ["0", "1", "0"]}]',
    0, 0);

-- Asking for Directions
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (5, 2, 7, 3, 'Finding the Station',
    '[{"name": "Maria", "sentence": "Excuse me, where is the train station?"}, {"name": "Man", "sentence": "Go straight ahead and turn left at the bank."}, {"name": "Maria", "sentence": "Is it far?"}, {"name": "Man", "sentence": "No, it''s about five minutes on foot."}, {"name": "Maria", "sentence": "Thank you very much."}]',
    'lessons/beginner_5.mp3', '', '', '', 'conversation_beginner/directions_1.png', '',
    'Finding the Station: check your listening', 2,
    '[{"question_name": "Where should Maria turn left?", "question_content": ["At the bank", "At the park", "At the church", "At the school"], "question_answer": ["1", "0", "0", "0"]}, {"question_name": "How long is the walk?", "question_content": ["Two minutes", "Five minutes", "Fifteen minutes", "Half an hour"], "question_answer": ["0", "1", "0", "0"]}]',
    0, 0);
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (6, 2, 7, 3, 'Lost in Town',
    '[{"name": "Paul", "sentence": "Sorry, I think I''m lost. Is this King Street?"}, {"name": "Woman", "sentence": "No, this is Queen Street. King Street is the next one."}, {"name": "Paul", "sentence": "Which way should I go?"}, {"name": "Woman", "sentence": "Cross the road and walk past the museum."}]',
    'lessons/beginner_6.mp3', '', '', '', 'conversation_beginner/directions_2.png', '',
    'Lost in Town: check your listening', 2,
    '[{"question_name": "Which street is Paul on?", "question_content": ["King Street", "Queen Street", "High Street", "Park Street"], "question_answer": ["0", "1", "0", "0"]}, {"question_name": "What does Paul walk past?", "question_content": ["The museum", "The library"], "question_answer": ["1", "0"]}]',
    0, 0);

-- Job Interview
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (7, 2, 8, 4, 'Tell Me About Yourself',
    '[{"name": "Interviewer", "sentence": "Please tell me a little about yourself."}, {"name": "Kate", "sentence": "I studied marketing and I have worked in sales for three years."}, {"name": "Interviewer", "sentence": "Why do you want this job?"}, {"name": "Kate", "sentence": "I want to lead a team and learn new skills."}, {"name": "Interviewer", "sentence": "That sounds great."}]',
    'lessons/business_1.mp3', '', '', '', 'conversation_business/interview_1.png', '',
    'Tell Me About Yourself: check your listening', 2,
    '[{"question_name": "What did Kate study?", "question_content": ["Law", "Marketing", "Medicine", "History"], "question_answer": ["0", "1", "0", "0"]}, {"question_name": "How long has Kate worked in sales?", "question_content": ["One year", "Two years", "Three years"], "question_answer": ["0", "0", "1"]}]',
    0, 0);
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (8, 2, 8, 4, 'Salary Expectations',
    '[{"name": "Interviewer", "sentence": "What are your salary expectations?"}, {"name": "Mark", "sentence": "I''m looking for around forty thousand a year."}, {"name": "Interviewer", "sentence": "We can also offer a bonus."}, {"name": "Mark", "sentence": "That would be very welcome."}]',
    'lessons/business_2.mp3', '', '', '', 'conversation_business/interview_2.png', '',
    'Salary Expectations: check your listening', 2,
    '[{"question_name": "What salary does Mark want?", "question_content": ["Around thirty thousand", "Around forty thousand", "Around fifty thousand", "Around sixty thousand"], "question_answer": ["0", "1", "0", "0"]}, {"question_name": "What else does the company offer?", "question_content": ["A car", "A bonus", "A phone", "A holiday"], "question_answer": ["0", "1", "0", "0"]}]',
    0, 0);

-- Meetings
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (9, 2, 8, 5, 'Starting a Meeting',
    '[{"name": "Chair", "sentence": "Good afternoon, everyone. Shall we begin?"}, {"name": "Jane", "sentence": "Yes. Is everybody here?"}, {"name": "Chair", "sentence": "David is running late, but let''s start."}, {"name": "Jane", "sentence": "The first item is the budget."}]',
    'lessons/business_3.mp3', '', '', '', 'conversation_business/meetings_1.png', '',
    'Starting a Meeting: check your listening', 2,
    '[{"question_name": "Who is running late?", "question_content": ["Jane", "David", "The chair", "Nobody"], "question_answer": ["0", "1", "0", "0"]}, {"question_name": "What is the first item?", "question_content": ["The budget", "The holiday plan", "The new office", "Sales figures"], "question_answer": ["1", "0", "0", "0"]}]',
    0, 0);
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (10, 2, 8, 5, 'Setting Deadlines',
    '[{"name": "Manager", "sentence": "When can you finish the report?"}, {"name": "Tony", "sentence": "I can send it by Friday."}, {"name": "Manager", "sentence": "Could you make it Thursday?"}, {"name": "Tony", "sentence": "OK, I''ll do my best."}, {"name": "Manager", "sentence": "Thanks, Tony."}]',
    'lessons/business_4.mp3', '', '', '', 'conversation_business/meetings_2.png', '',
    'Setting Deadlines: check your listening', 3,
    '[{"question_name": "What is Tony writing?", "question_content": ["A report", "An email", "A letter", "A speech"], "question_answer": ["1", "0", "0", "0"]}, {"question_name": "Which day does the manager ask for?", "question_content": ["Wednesday", "Thursday", "Friday", "Monday"], "question_answer": ["0", "1", "0", "0"]}, {"question_name": "Does Tony agree?", "question_content": ["Yes", "No"], "question_answer": ["1", "0"]}]',
    0, 0);

-- Travel
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (11, 2, 9, 6, 'At the Airport',
    '[{"name": "Agent", "sentence": "May I see your passport, please?"}, {"name": "Emma", "sentence": "Here you are."}, {"name": "Agent", "sentence": "Would you like a window seat or an aisle seat?"}, {"name": "Emma", "sentence": "A window seat, please."}, {"name": "Agent", "sentence": "Your flight boards at gate twelve."}]',
    'lessons/courses_1.mp3', '', '', '', 'conversation_english/travel_1.png', '',
    'At the Airport: check your listening', 2,
    '[{"question_name": "Which seat does Emma want?", "question_content": ["Aisle", "Window", "Middle"], "question_answer": ["0", "1", "0"]}, {"question_name": "Which gate does the flight board at?", "question_content": ["Two", "Ten", "Twelve", "Twenty"], "question_answer": ["0", "0", "1", "0"]}]',
    0, 0);
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (12, 2, 9, 6, 'Checking into a Hotel',
    '[{"name": "Clerk", "sentence": "Welcome. Do you have a reservation?"}, {"name": "Leo", "sentence": "Yes, under the name Leo Brown."}, {"name": "Clerk", "sentence": "You''re in room 305. Breakfast is from seven."}, {"name": "Leo", "sentence": "Great. Is there Wi-Fi in the room?"}, {"name": "Clerk", "sentence": "Yes, it''s free."}]',
    'lessons/courses_2.mp3', '', '', '', 'conversation_english/travel_2.png', '',
    'Checking into a Hotel: check your listening', 2,
    '[{"question_name": "What is Leo''s room number?", "question_content": ["205", "305", "350", "503"], "question_answer": ["0", "1", "0", "0"]}, {"question_name": "Is the Wi-Fi free?", "question_content": ["Yes", "No"], "question_answer": ["1", "0"]}]',
    0, 0);

-- Health
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (13, 2, 9, 7, 'At the Doctor''s',
    '[{"name": "Doctor", "sentence": "What seems to be the problem?"}, {"name": "Nina", "sentence": "I have a headache and a sore throat."}, {"name": "Doctor", "sentence": "How long have you felt like this?"}, {"name": "Nina", "sentence": "Since Monday."}, {"name": "Doctor", "sentence": "Drink plenty of water and rest for a few days."}]',
    'lessons/courses_3.mp3', '', '', '', 'conversation_english/health_1.png', '',
    'At the Doctor''s: check your listening', 2,
    '[{"question_name": "What is wrong with Nina?", "question_content": ["A broken arm", "A headache and a sore throat", "A stomach ache", "A cough"], "question_answer": ["0", "1", "0", "0"]}, {"question_name": "Since when has she felt ill?", "question_content": ["Sunday", "Monday", "Tuesday"], "question_answer": ["0", "1", "0"]}]',
    0, 0);
INSERT INTO Lesson (Id, topic_id, cat_id, sub_id, title, content, mp3, mp3_cache, mp4, youtube, image, arr_audio, question_title, question_number, question_content, isCompleted, isLiked) VALUES (14, 2, 9, 7, 'At the Pharmacy',
    '[{"name": "Pharmacist", "sentence": "Hello. How can I help?"}, {"name": "Omar", "sentence": "I need something for a cold."}, {"name": "Pharmacist", "sentence": "Take these tablets twice a day after meals."}, {"name": "Omar", "sentence": "Thank you. How much are they?"}]',
    'lessons/courses_4.mp3', '', '', '', 'conversation_english/health_2.png', '',
    'At the Pharmacy: check your listening', 2,
    '[{"question_name": "What does Omar need medicine for?", "question_content": ["A cold", "A cut", "A burn", "Toothache"], "question_answer": ["1", "0", "0", "0"]}, {"question_name": "How often should he take the tablets?", "question_content": ["Once a day", "Twice a day", "Three times a day", "Every hour"], "question_answer": ["0", "1", "0", "0"]}]',
    0, 0);
